/*
 * Checks MapMovingPathsFinder on a small hand-built map: a 7 by 7 grass block with the user's unit
 * at 0,0, where chosen cells are turned to water to block ways. Each path is printed as x,y pairs,
 * so straight, diagonal and detour ways compare as plain strings. The group's flags report whether
 * there is no way, several equally short ways, or an attack on a foreign unit.
 */
package wte.map.moving;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import wte.common.Coordinates;
import wte.common.GameState;
import wte.units.Unit;

public class MapMovingPathsFinderTest {
    /**
     * Landscape codes written to the map; the tests show GRASS as walkable and WATER as blocking.
     */
    private static final int GRASS = 1;
    private static final int WATER = 0;

    private final GameState gameState = new GameState();
    private final MapMovingPathsFinder finder = new MapMovingPathsFinder(gameState);
    private final Unit unit = new Unit();

    /**
     * Loads cells 0..6 x -3..3 of room 0 as grass, the given cells as water.
     */
    public MapMovingPathsFinderTest() {
        // Owner 7 matches userId, so this unit is the user's; foreign units get owner 8.
        gameState.userId = 7;
        unit.id = 1;
        unit.ownerId = 7;
        unit.hp = 10;
        unit.coor = new Coordinates(0, 0);
        for (int x = 0; x <= 6; x++) {
            for (int y = -3; y <= 3; y++) {
                setLandscape(x, y, GRASS);
            }
        }
        // The unit goes into room 0, the same room that find() searches.
        gameState.unitsOnMap.add(0, unit);
    }

    private void setLandscape(int x, int y, int landscape) {
        // Writing a cell again replaces its landscape, which is how the tests switch cells between
        // grass and water.
        gameState.landscapeOnMap.add(new Coordinates(x, y), landscape);
        gameState.loadedCoorsOnMap.add(0, new Coordinates(x, y));
    }

    private MapMovingPathsGroup find(int toX, int toY) {
        // Each search starts from the unit's own cell in room 0.
        return finder.find(unit.coor, new Coordinates(toX, toY), unit, 0);
    }

    /**
     * Joins the cells as x,y with spaces between them.
     */
    private static String toString(MapMovingPath path) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < path.getSize(); i++) {
            text.append(path.get(i).x).append(',').append(path.get(i).y).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void goesStraightOrDiagonallyAndAttacksAForeignCell() {
        MapMovingPathsGroup straight = find(3, 0);
        assertFalse(straight.hasNoWay() || straight.hasAlternativeWays() || straight.isUnitsAttack);
        assertEquals("0,0 1,0 2,0 3,0", toString(straight.getCurrentPath()));

        // A diagonal step counts as one, so 2,2 is reached in two steps, and asking for the unit's
        // own cell gives a path of only that cell.
        assertEquals("0,0 1,1 2,2", toString(find(2, 2).getCurrentPath()));
        assertEquals("0,0", toString(find(0, 0).getCurrentPath()));

        Unit enemy = new Unit();
        enemy.id = 2;
        enemy.ownerId = 8;
        enemy.hp = 5;
        enemy.coor = new Coordinates(3, 0);
        gameState.unitsOnMap.add(0, enemy);
        // The path still ends on the enemy's cell and is flagged as an attack.
        MapMovingPathsGroup attack = find(3, 0);
        assertTrue(attack.isUnitsAttack);
        assertEquals("0,0 1,0 2,0 3,0", toString(attack.getCurrentPath()));
        // The foreign cell cannot be walked through: the way steps beside it.
        MapMovingPath around = find(4, 0).getCurrentPath();
        // The path has five cells: 0,0, 1,0, 2,0, then 3,1 or 3,-1, then 4,0. Which side is taken
        // is not fixed, so only the absolute y is checked.
        assertEquals(5, around.getSize());
        assertEquals(3, around.get(3).x);
        assertEquals(1, Math.abs(around.get(3).y));
    }

    @Test
    public void goesAroundABlockedCellAndOffersTheEquallyShortWays() {
        setLandscape(1, 0, WATER);
        setLandscape(1, -1, WATER);
        // With 1,0 and 1,-1 under water, only 1,1 connects, which gives a single way.
        assertEquals("0,0 1,1 2,0", toString(find(2, 0).getCurrentPath()));
        assertFalse(find(2, 0).hasAlternativeWays());

        setLandscape(1, -1, GRASS);
        MapMovingPathsGroup group = find(2, 0);
        // Opening 1,-1 adds a second way of the same length. Their order is not fixed, so both are
        // sorted before comparing.
        assertTrue(group.hasAlternativeWays());
        String first = toString(group.getCurrentPath());
        group.selectNextPath();
        String second = toString(group.getCurrentPath());
        String[] ways = { first, second };
        Arrays.sort(ways);
        assertArrayEquals(new String[] { "0,0 1,-1 2,0", "0,0 1,1 2,0" }, ways);
        // After the last way the first is current again.
        group.selectNextPath();
        assertEquals(first, toString(group.getCurrentPath()));
    }

    @Test
    public void hasNoWayToAnUnreachableOrFullCellButStillStartsAtTheUnit() {
        for (int y = -3; y <= 3; y++) {
            setLandscape(3, y, WATER);
        }
        // The water column covers every loaded row, so nothing beyond x=3 can be reached.
        assertNoWay(find(5, 0));
        // The water cell itself cannot be entered.
        assertNoWay(find(3, 0));
        // 9,0 lies outside the loaded columns 0..6.
        assertNoWay(find(9, 0));

        // A cell holding 5 own units takes no more.
        for (int id = 10; id < 15; id++) {
            Unit own = new Unit();
            own.id = id;
            own.ownerId = 7;
            own.hp = 1;
            own.coor = new Coordinates(1, 0);
            gameState.unitsOnMap.add(0, own);
        }
        // The five own units already there fill the cell, so the moving unit would be a sixth.
        assertNoWay(find(1, 0));
    }

    /**
     * Even with no way, the current path holds the start cell.
     */
    private static void assertNoWay(MapMovingPathsGroup group) {
        assertTrue(group.hasNoWay());
        assertFalse(group.hasAlternativeWays());
        assertEquals("0,0", toString(group.getCurrentPath()));
    }
}
