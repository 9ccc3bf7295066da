package wte.map.state;

import regent3000.core.RList;

import wte.common.GameState;
import wte.units.Unit;

/**
 * Files units of the current room in the map state: living units on the map, dead units with a
 * rebirth time among the reborning units, and the player's own units, living or not, in
 * gameState.getUserUnits(). Callers remove a unit while unit.coor still holds its old cell and
 * add it after changing it.
 */
public class MapStateUnitHelper {
    /**
     * Adding a unit again replaces the earlier instance with the same id, so the state always
     * holds the newest one.
     */
    public static void add(GameState gameState, Unit unit) {
        if (unit.ownerId == gameState.userId) {
            RList userUnits = gameState.getUserUnits();
            int place = getPlace(userUnits, unit.id);
            if (place >= 0) {
                userUnits.setAt(place, unit);
            } else {
                userUnits.add(unit);
            }
        }

        if (unit.hp > 0) {
            gameState.reborningUnitsOnMap.remove(gameState.roomId, unit.id);
            gameState.unitsOnMap.add(gameState.roomId, unit);
        } else if (unit.rebirthTimeMs > 0) {
            gameState.reborningUnitsOnMap.add(gameState.roomId, unit);
        }
    }

    public static void remove(GameState gameState, Unit unit) {
        RList userUnits = gameState.getUserUnits();
        int place = getPlace(userUnits, unit.id);
        if (place >= 0) {
            userUnits.removeAt(place);
        }
        gameState.unitsOnMap.remove(gameState.roomId, unit);
        gameState.reborningUnitsOnMap.remove(gameState.roomId, unit.id);
    }

    private static int getPlace(RList units, int unitId) {
        for (int i = 0; i < units.size(); i++) {
            if (((Unit) units.get(i)).id == unitId) {
                return i;
            }
        }
        return -1;
    }
}
