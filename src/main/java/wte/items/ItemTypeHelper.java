/*
 * Resolves an item type id to its ItemType through a static map that get fills lazily on first
 * use. Ids 1 to 12 are defined, and any other id returns a shared default type with id 0 and place
 * 0. The third value of each entry is a place index read by ItemPlaceHelper.
 */
package wte.items;

import regent3000.core.RHashMap;

public class ItemTypeHelper {
    private static final ItemType DEFAULT_TYPE = new ItemType(0, "Неизвестная вещь", 0);

    private static final RHashMap idToType = new RHashMap();

    public static ItemType get(int typeId) {
        init();

        if (idToType.containsKey(typeId)) {
            return (ItemType)idToType.get(typeId);
        }

        return DEFAULT_TYPE;
    }

    private static void init() {
        // A non-empty map is taken as filled, so the twelve entries are added once.
        if (!idToType.isEmpty()) {
            return;
        }

        // Entries go in groups of three per place index, from 0 to 3.
        add(1 ,"Маска"      ,0);
        add(2 ,"Шлем"       ,0);
        add(3 ,"Корона"     ,0);
        add(4 ,"Меч"        ,1);
        add(5 ,"Щит"        ,1);
        add(6 ,"Перчатки"   ,1);
        add(7 ,"Латы"       ,2);
        add(8 ,"Нагрудник"  ,2);
        add(9 ,"Плащ"       ,2);
        add(10,"Сапоги"     ,3);
        add(11,"Штаны"      ,3);
        add(12,"Поножи"     ,3);
    }

    private static void add(int id, String name, int place) {
        idToType.add(id, new ItemType(id, name, place));
    }
}
