package wte.units;

import regent3000.core.RTimeHelper;

/**
 * A buff or debuff on a unit: a bit set of effect types (BuffTypesHelper, DebuffTypesHelper), the
 * power of the effect and the moment it ends.
 */
public class UnitEffect {
    public final int types;
    public final int power;
    public final long endTimeMs;

    public UnitEffect(int types, int power, long endTimeMs) {
        this.types = types;
        this.power = power;
        this.endTimeMs = endTimeMs;
    }

    public boolean isActive() {
        return RTimeHelper.getCurrentTimeMs() < endTimeMs;
    }

    /**
     * Whole seconds left, 0 once the effect has ended.
     */
    public int getSecondsLeft() {
        long leftMs = endTimeMs - RTimeHelper.getCurrentTimeMs();
        return leftMs > 0 ? (int) ((leftMs + 999) / 1000) : 0;
    }
}
