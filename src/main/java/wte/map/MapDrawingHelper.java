package wte.map;

import regent3000.application.RColor;

import wte.common.GameState;
import wte.units.UnitsOnCoor;

public class MapDrawingHelper {
    private static final RColor USER_UNITS_COLOR = new RColor(40, 80, 255);
    private static final RColor MOBS_COLOR = new RColor(255, 220, 0);
    private static final RColor OTHER_UNITS_COLOR = new RColor(230, 30, 30);

    /**
     * The player's units are marked blue, neutral units (owner 11) yellow, and the units of other
     * players red, as the novice room hint tells.
     */
    public static RColor getOwnerSignsColor(GameState gameState, UnitsOnCoor unitsOnCoor) {
        int ownerId = unitsOnCoor.getOwnerId();
        if (ownerId == gameState.userId) {
            return USER_UNITS_COLOR;
        } else if (ownerId == 11) {
            return MOBS_COLOR;
        }
        return OTHER_UNITS_COLOR;
    }
}
