package wte.units;

/**
 * Per-level stat growth and upkeep shown on the units screen.
 */
public class UnitStatsProvider {
    public static double getAttackLevelChange(Unit unit, UnitType unitType) {
        return unitType.attack;
    }

    public static double getDefenseLevelChange(Unit unit, UnitType unitType) {
        return unitType.defense;
    }

    public static double getMaxHpLevelChange(Unit unit, UnitType unitType) {
        return unitType.hp;
    }

    /**
     * Gold a unit costs per day: one per level.
     */
    public static int getExpenses(Unit unit) {
        return unit.lvl;
    }
}
