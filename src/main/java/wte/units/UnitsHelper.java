package wte.units;

public class UnitsHelper {
    /**
     * The abilities of the unit's type together with the unit's own.
     */
    public static int getFullAbilities(Unit unit) {
        return UnitTypeHelper.get(unit.typeId).abilities | unit.abilities;
    }

    public static String getName(Unit unit) {
        return UnitTypeHelper.get(unit.typeId).name;
    }

    /**
     * Experience a unit has on reaching the level: 0 at level 1, then 100, 300, 600 and so on.
     */
    public static int getLevelExp(int level) {
        return 50 * level * (level - 1);
    }
}
