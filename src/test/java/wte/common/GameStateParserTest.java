/*
 * Checks GameStateParser against hand-built replies: a full user state with units, landscape,
 * players and map objects, and a landscape-only map reply for the cells listed in a MapSet. The
 * StorageHandler stub reports a map side of 3, so a state centred on (10, 10) covers cells 9 to 11
 * on both axes. writeUnit writes one unit record in the field order the parsers read it.
 */
package wte.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import regent3000.core.RList;

import wte.map.MapSet;
import wte.map.MapSetPacker;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.server_connection.ResponseDataWriter;
import wte.storage.StorageHandler;
import wte.units.Unit;
import wte.units.UnitsOnCoor;

public class GameStateParserTest {
    private final GameState gameState = new GameState();
    private final GameStateParser parser = new GameStateParser(gameState, new StorageHandler(null) {
        @Override
        public int getMapSide() {
            return 3;
        }
    });

    /**
     * One unit record as UnitParser reads it, without scroll and debuff.
     */
    private static void writeUnit(ResponseDataWriter w, int id, int ownerId, int x, int y, int hp, boolean withItemAndBuff, int rebirthSeconds) {
        w.i(id).i(ownerId).b(2).coor(x, y).s(3).i(300).s(5).s(4).s(hp).s(20).b(1).s(0);
        if (withItemAndBuff) {
            w.b(1).i(50).b(4).b(2).b(1).b(6).b(0).b(0).b(1).b(0).b(0); // one item
            w.b(0).b(1).s(2).s(3).i(60).b(0);                            // no scroll, buff, no debuff
        } else {
            // Four zero markers stand for no items, scroll, buff or debuff, matching the four
            // markers of the other branch.
            w.b(0).b(0).b(0).b(0);
        }
        // A non-zero rebirth time goes with hp 0 for the reborning unit.
        w.i(rebirthSeconds);
    }

    @Test
    public void readsUserStateAndItsMapIntoTheMapState() {
        ResponseDataWriter w = new ResponseDataWriter();
        w.s(96).i(0).b(0).b(0);                                  // version, room 0, class, no turns
        w.i(1000).i(5).s(0).s(0).i(7).t("Игрок").t("").coor(10, 10);
        w.b(2).b(10).b(10).s(0).b(1).b(2).b(0).b(0).b(0).b(0).t("Замок");
        w.b(1).b(1).s(0).s(0).i(0).s(500).b(0);
        w.b(2);                                                   // user units: one alive, one reborning
        writeUnit(w, 1, 7, 10, 10, 15, false, 0);
        writeUnit(w, 2, 7, 10, 10, 0, false, 30);
        w.coor(10, 10);                                           // map centre: cells 9..11
        // Nine landscape values, 0 to 8, one per cell of the 3 by 3 area.
        for (int landscape = 0; landscape < 9; landscape++) {
            w.s(landscape);
        }
        // The player records tie id 7 to the user and id 8 to Враг of clan Клан; the map objects
        // later take their names from these records.
        w.b(2).i(7).t("Игрок").t("").i(8).t("Враг").t("Клан");
        w.s(2);                                                   // map units: own unit again, a foreign one
        writeUnit(w, 1, 7, 10, 10, 15, true, 0);
        writeUnit(w, 3, 8, 11, 11, 20, false, 0);
        w.b(2).coor(9, 9).i(7).b(4).b(1).s(5).t("");
        w.coor(11, 10).i(8).b(1).b(2).s(0).t("Крепость");
        ResponseData data = w.toResponseData();

        // parseUserState returns the map centre read from the reply.
        assertEquals(new Coordinates(10, 10), parser.parseUserState(data));
        assertFalse(data.hasMoreData());
        assertEquals(7, gameState.userId);
        assertEquals("Игрок", gameState.userName);

        // The own unit came twice but is filed once, as its newest instance; the dead one is in
        // the user's units and among the reborning units, not on the map.
        RList userUnits = gameState.getUserUnits();
        assertEquals(2, userUnits.size());
        Unit ownUnit = (Unit) userUnits.get(0);
        assertEquals(1, ownUnit.id);
        assertEquals(4, ownUnit.items[0].typeId);
        assertEquals(2, ownUnit.buff.types);
        assertTrue(ownUnit.buff.isActive());
        assertEquals(2, ((Unit) userUnits.get(1)).id);
        // The map cell holds the same instance as the user's list, which the == check confirms.
        UnitsOnCoor ownCell = gameState.unitsOnMap.get(0, new Coordinates(10, 10));
        assertEquals(1, ownCell.getCount());
        assertTrue(ownCell.get(0) == ownUnit);
        assertEquals(2, gameState.reborningUnitsOnMap.getAll(0)[0].id);
        assertEquals(8, gameState.unitsOnMap.get(0, new Coordinates(11, 11)).getOwnerId());
        assertFalse(gameState.unitsOnMap.contains(0, new Coordinates(9, 10)));

        // Landscape goes row by row from the lowest y.
        assertEquals(2, gameState.landscapeOnMap.get(new Coordinates(11, 9)));
        assertEquals(6, gameState.landscapeOnMap.get(new Coordinates(9, 11)));
        // Loaded cells stop at the 3 by 3 area, so (12, 11) is not loaded.
        assertTrue(gameState.loadedCoorsOnMap.contains(0, new Coordinates(11, 11)));
        assertFalse(gameState.loadedCoorsOnMap.contains(0, new Coordinates(12, 11)));

        // The object at (11, 10) has owner id 8, so it takes that player's name and clan.
        assertEquals("Враг", gameState.objectsOnMap.get(0, new Coordinates(11, 10)).owner);
        assertEquals("Клан", gameState.objectsOnMap.get(0, new Coordinates(11, 10)).clan);
        // Only the object at (9, 9), owned by the user's id 7, counts as a user mine.
        assertEquals(1, gameState.userMines.size());
        assertEquals(new Coordinates(9, 9), gameState.userMines.get(0));
    }

    @Test
    public void readsAMapReplyForTheRequestedCellsInTheSetsOrder() {
        MapSet mapSet = new MapSet();
        mapSet.addCoor(new Coordinates(5, 5));
        mapSet.addCoor(new Coordinates(5, 6));
        mapSet.addCoor(new Coordinates(6, 5));
        RequestParams params = new RequestParams("gm");
        MapSetPacker.pack(params, mapSet);
        assertEquals("a=gm&nores=0&mb=5,5,5,6,6,5,6,5", params.pack());

        // Three landscape shorts, one per cell in the set's order, then the trailing fields of the
        // reply.
        ResponseData data = new ResponseDataWriter().s(100).s(101).s(102).b(0).s(0).b(0).toResponseData();
        parser.parseMap(data, mapSet);

        assertFalse(data.hasMoreData());
        // 100 lands on the cell added first, so the values follow insertion order.
        assertEquals(100, gameState.landscapeOnMap.get(new Coordinates(5, 5)));
        assertEquals(101, gameState.landscapeOnMap.get(new Coordinates(5, 6)));
        assertEquals(102, gameState.landscapeOnMap.get(new Coordinates(6, 5)));
    }
}
