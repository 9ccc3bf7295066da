package wte.units;

/**
 * What the unit selection screen lets the player pick. A count or level of 0 sets no limit.
 */
public class SelectUnitsLimits {
    public final int maxCount;
    public final int minLevel;
    public final int maxLevel;
    public final boolean allowRentedUnits;

    public SelectUnitsLimits(int maxCount, int minLevel, int maxLevel, boolean allowRentedUnits) {
        this.maxCount = maxCount;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.allowRentedUnits = allowRentedUnits;
    }
}
