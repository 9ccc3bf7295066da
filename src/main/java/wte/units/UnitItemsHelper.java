package wte.units;

import wte.items.Item;

public class UnitItemsHelper {
    /**
     * Takes the item off the unit and off the unit with the same id in unitsOnCoor, when that is
     * another instance. The item's attack, defense and hp leave the unit's attack, defense and
     * max hp, and hp is cut to the new max hp.
     */
    public static void unequipItem(UnitsOnCoor unitsOnCoor, Unit unit, Item item) {
        if (unitsOnCoor.has(unit.id)) {
            Unit mapUnit = unitsOnCoor.getById(unit.id);
            if (mapUnit != unit) {
                removeItem(mapUnit, item);
            }
        }
        removeItem(unit, item);
    }

    private static void removeItem(Unit unit, Item item) {
        int index = -1;
        for (int i = 0; i < unit.items.length; i++) {
            if (unit.items[i].id == item.id) {
                index = i;
            }
        }
        if (index < 0) {
            return;
        }

        Item[] items = new Item[unit.items.length - 1];
        for (int i = 0, j = 0; i < unit.items.length; i++) {
            if (i != index) {
                items[j++] = unit.items[i];
            }
        }
        unit.items = items;

        unit.attack -= item.attack;
        unit.defense -= item.defense;
        unit.maxHp -= item.hp;
        if (unit.hp > unit.maxHp) {
            unit.hp = unit.maxHp;
        }
    }
}
