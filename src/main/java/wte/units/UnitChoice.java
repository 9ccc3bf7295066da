package wte.units;

/**
 * A unit in a units screen, with whether the player has chosen it.
 */
public class UnitChoice {
    public Unit unit;
    public boolean isChosen = false;

    public UnitChoice(Unit unit) {
        this.unit = unit;
    }
}
