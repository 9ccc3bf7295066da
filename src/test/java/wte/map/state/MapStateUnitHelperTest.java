/*
 * Checks that MapStateUnitHelper keeps two views of units in step: unitsOnMap, filed by room and
 * cell, and getUserUnits, the units whose owner is userId. Units are moved the way the map screens
 * move them, removal and then re-adding. A dead unit is checked with ReborningUnitsUpdater, which
 * puts it back on the map once its rebirth time has passed.
 */
package wte.map.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import regent3000.core.RList;

import wte.common.Coordinates;
import wte.common.GameState;
import wte.units.Unit;

public class MapStateUnitHelperTest {
    private final GameState gameState = new GameState();

    /**
     * maxHp is fixed at 10, the value a revived unit is restored to in the rebirth test.
     */
    private static Unit createUnit(int id, int ownerId, int x, int y, int hp) {
        Unit unit = new Unit();
        unit.id = id;
        unit.ownerId = ownerId;
        unit.coor = new Coordinates(x, y);
        unit.hp = hp;
        unit.maxHp = 10;
        return unit;
    }

    /**
     * Moved the way the map screens move units: removed on the old cell, added on the new one.
     */
    private void move(Unit unit, int x, int y) {
        // Removal has to use the old coordinates, so it comes before coor is changed.
        MapStateUnitHelper.remove(gameState, unit);
        unit.coor = new Coordinates(x, y);
        MapStateUnitHelper.add(gameState, unit);
    }

    /**
     * Ids are joined with no separator, which reads clearly only for the one-digit ids used here.
     */
    private String getUserUnitsIds() {
        RList userUnits = gameState.getUserUnits();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < userUnits.size(); i++) {
            ids.append(((Unit) userUnits.get(i)).id);
        }
        return ids.toString();
    }

    @Test
    public void movesAndRemovalsKeepTheMapAndTheUsersUnitsInStep() {
        gameState.userId = 7;
        Unit first = createUnit(1, 7, 1, 1, 5);
        Unit second = createUnit(2, 7, 1, 1, 5);
        Unit foreign = createUnit(3, 8, 2, 2, 5);
        MapStateUnitHelper.add(gameState, first);
        MapStateUnitHelper.add(gameState, second);
        MapStateUnitHelper.add(gameState, foreign);
        // Only units of owner 7, the userId, are the user's; unit 3 is foreign.
        assertEquals("12", getUserUnitsIds());
        assertEquals(2, gameState.unitsOnMap.get(0, new Coordinates(1, 1)).getCount());

        move(first, 1, 2);
        assertEquals(1, gameState.unitsOnMap.get(0, new Coordinates(1, 1)).getCount());
        assertTrue(gameState.unitsOnMap.get(0, new Coordinates(1, 2)).has(1));
        move(second, 1, 2);
        // Once the last unit leaves a cell, the cell is dropped, yet get still returns an empty
        // group with a count of 0.
        assertFalse(gameState.unitsOnMap.contains(0, new Coordinates(1, 1)));
        assertEquals(0, gameState.unitsOnMap.get(0, new Coordinates(1, 1)).getCount());
        assertEquals(2, gameState.getUserUnits().size());

        // A newer instance of a unit replaces the old one on its cell and among the user's units.
        Unit updatedFirst = createUnit(1, 7, 1, 2, 3);
        // Adding id 1 again, now at hp 3, replaces the earlier instance and does not add a third
        // unit.
        MapStateUnitHelper.add(gameState, updatedFirst);
        assertEquals(2, gameState.unitsOnMap.get(0, new Coordinates(1, 2)).getCount());
        assertTrue(gameState.unitsOnMap.get(0, new Coordinates(1, 2)).getById(1) == updatedFirst);
        assertEquals(2, gameState.getUserUnits().size());

        MapStateUnitHelper.remove(gameState, foreign);
        assertFalse(gameState.unitsOnMap.contains(0, new Coordinates(2, 2)));
        // Removing by the newer instance takes unit 1 out of both views.
        MapStateUnitHelper.remove(gameState, updatedFirst);
        assertEquals("2", getUserUnitsIds());
        assertEquals(1, gameState.unitsOnMap.get(0, new Coordinates(1, 2)).getCount());

        // Units of another room are filed apart.
        gameState.roomId = -1;
        assertFalse(gameState.unitsOnMap.contains(-1, new Coordinates(1, 2)));
        // getUserUnits follows gameState.roomId, so in room -1 none of room 0's units are listed.
        assertEquals("", getUserUnitsIds());
    }

    @Test
    public void aDeadUnitWaitsOffTheMapUntilItsRebirthTime() {
        gameState.userId = 7;
        Unit dead = createUnit(4, 7, 3, 3, 0);
        // A rebirth time 100 seconds ahead keeps the unit waiting.
        dead.rebirthTimeMs = System.currentTimeMillis() + 100000;
        MapStateUnitHelper.add(gameState, dead);
        // With hp 0 the unit stays off its cell, yet it is still among the user's units.
        assertFalse(gameState.unitsOnMap.contains(0, dead.coor));
        assertEquals("4", getUserUnitsIds());
        assertTrue(ReborningUnitsUpdater.update(gameState).isEmpty());

        // 1 ms after the epoch is long past, so the next update revives the unit.
        dead.rebirthTimeMs = 1;
        RList reborn = ReborningUnitsUpdater.update(gameState);
        assertEquals(1, reborn.size());
        // The unit is revived to its maxHp of 10 and put back on its cell.
        assertEquals(10, dead.hp);
        assertTrue(gameState.unitsOnMap.get(0, dead.coor).get(0) == dead);
        assertEquals("4", getUserUnitsIds());
        // A revived unit is not revived a second time.
        assertTrue(ReborningUnitsUpdater.update(gameState).isEmpty());
    }
}
