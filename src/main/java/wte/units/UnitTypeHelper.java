/*
 * Builds, on first lookup, a table from integer unit-type ids to UnitType records and hands out
 * the matching record or a fallback. get calls init every time, but init fills the static map only
 * while it is empty, so the table is filled once. The helper adders derive each entry's stats. Mob
 * adders fix attack, defense and hp presets and use a shared mana value, and the offensive and
 * hybrid adders add 4096 to the abilities value. Player-unit figures are doubled, while bosses and
 * special units are stored as written. getImage picks a sprite from Images.units by id and does
 * not consult the map.
 */
package wte.units;

import regent3000.application.RImage;
import regent3000.core.RHashMap;

import wte.common.Images;

public class UnitTypeHelper {
    /**
     * Returned by get for any id that was never registered, such as 10, 31 or 0.
     */
    private final static UnitType DEFAULT_TYPE = new UnitType("Неизвестный юнит", 0, 0, 0, 0, 0);

    /**
     * Raw map keyed by int id; get casts its values back to UnitType.
     */
    private final static RHashMap idToType = new RHashMap();

    public static UnitType get(int id) {
        init();

        if (idToType.containsKey(id)) {
            return (UnitType)idToType.get(id);
        }

        return DEFAULT_TYPE;
    }

    public static RImage getImage(int typeId) {
        // Ids of 0, negative ids and ids past the array end all fall back to index 10, so
        // Images.units must hold at least 11 entries.
        return typeId > 0 && typeId < Images.units.length ? Images.units[typeId] : Images.units[10];
    }

    private static void init() {
        // Emptiness is the only guard, so the first get fills the table and every later call
        // returns here at once.
        if (!idToType.isEmpty()) return;

        addPlayerUnit(1, "Егерь", 4160, 3, 0.4, 0.2, 1.2);
        addPlayerUnit(2, "Воин", 4096, 0, 0.4, 0.4, 1.4);
        addPlayerUnit(3, "Варвар", 4224, 5, 0.4, 0.2, 1.2);
        addPlayerUnit(4, "Рыцарь", 2048, 5, 0.1, 0.4, 1.6);

        addOffensiveMob(5, "Дезертир", 1);
        addDefensiveMob(6, "Паук", 8);
        addHybridMob(7, "Рысь", 4);
        addOffensiveMob(8, "Волк", 2);

        addPlayerUnit(9, "Лучник", 4097, 3, 0.4, 0.2, 1.2);

        addPlayerUnit(11, "Колдун", 4100, 3, 0.3, 0.3, 1.2);
        addDefensiveMob(12, "Змея", 256);
        addHybridMob(13, "Летучая мышь", 512);
        addOffensiveMob(14, "Циклоп", 128);
        addDefensiveMob(15, "Болотный", 2048);

        addPlayerUnit(16, "Лекарь", 4128, 3, 0.3, 0.3, 1.2);
        addPlayerUnit(17, "Берсерк", 4098, 5, 0.4, 0.2, 1.2);
        addHybridMob(18, "Обезьяна", 4);
        addOffensiveMob(19, "Воитель", 1);
        addDefensiveMob(20, "Костяной дракон", 8);
        addHybridMob(21, "Орк", 512);
        addOffensiveMob(22, "Бугай", 2);
        addDefensiveMob(23, "Дракон", 256);
        addOffensiveMob(24, "Падший", 128);
        addDefensiveMob(25, "Оборотень", 2048);

        // Bosses and the gate units go through add directly, so their figures are stored unscaled,
        // unlike player units.
        add(26, "Босс", 4112, 10, 6, 6, 24);

        addPlayerUnit(27, "Ассасин", 4160, 3, 0.4, 0.2, 1.2);
        addPlayerUnit(28, "Арбалетчик", 4097, 3, 0.4, 0.2, 1.2);
        addPlayerUnit(29, "Грифон", 4224, 5, 0.4, 0.2, 1.2);
        addPlayerUnit(30, "Рыцарь смерти", 4354, 6, 0.4, 0.3, 1.3);

        addPlayerUnit(34, "Храмовник", 256, 5, 0.1, 0.4, 1.6);
        addOffensiveMob(35, "Бандит", 1);
        addOffensiveMob(36, "Скорпион", 2);
        addHybridMob(37, "Феникс", 4);
        addHybridMob(38, "Мумия", 512);
        addPlayerUnit(39, "Конный воин", 4224, 5, 0.4, 0.2, 1.2);

        addPlayerUnit(41, "Шаман", 5120, 3, 0.3, 0.3, 1.2);
        addPlayerUnit(42, "Чернокнижник", 4608, 4, 0.3, 0.3, 1.2);

        add(45, "Мини-босс", 4370, 10, 3, 3, 12);

        addPlayerUnit(46, "Паладин", 8, 5, 0.1, 0.4, 1.6);

        add(66, "Каменный голем", 4096, 0, 2, 2, 7);
        add(67, "Страж врат", 6272, 10, 5, 5, 20);
        add(68, "Воин врат", 4097, 6, 2.5, 0.1, 10);
    }

    private static void addOffensiveMob(int id, String name, int abilities) {
        // Example: addOffensiveMob(5, "Дезертир", 1) stores abilities 4097, mana 3, attack 2,
        // defense 1 and hp 6.
        add(id, name, abilities + 4096, getManaByMobAbilities(abilities), 2, 1, 6);
    }

    private static void addDefensiveMob(int id, String name, int abilities) {
        // Unlike the offensive and hybrid adders, this one keeps the abilities value exactly as
        // given.
        add(id, name, abilities, getManaByMobAbilities(abilities), 0.5, 2, 8);
    }


    private static void addHybridMob(int id, String name, int abilities) {
        add(id, name, abilities + 4096, getManaByMobAbilities(abilities), 1.5, 1.5, 6);
    }

    private static void addPlayerUnit(int id, String name, int abilities, int mana,
                                      double attack, double defense, double hp) {
        // Every player stat is doubled; for example, Рыцарь's 0.1, 0.4 and 1.6 are stored as 0.2,
        // 0.8 and 3.2.
        add(id, name, abilities, mana, attack * 2, defense * 2, hp * 2);
    }

    private static void add(int id, String name, int abilities, int mana, double attack, double defense, double hp) {
        idToType.add(id, new UnitType(name, abilities, mana, attack, defense, hp));
    }

    private static int getManaByMobAbilities(int abilities) {
        // every mob gets the same mana regardless of abilities
        return 3;
    }
}
