package wte.units;

/**
 * Which row of a UnitsPanel was touched, and whether the touch hit its stats.
 */
public class UnitsPanelTouchResult {
    public final int index;
    public final boolean isStats;

    public UnitsPanelTouchResult(int index, boolean isStats) {
        this.index = index;
        this.isStats = isStats;
    }
}
