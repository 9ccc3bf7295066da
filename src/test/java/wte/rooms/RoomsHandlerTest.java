/*
 * Checks how RoomsHandler routes server replies by their leading result byte to screens obtained
 * from ScreensHandler. Screens are made lazily as RecordingScreens in a map keyed by screen type.
 * Each test can therefore read which screens were opened and the set type and parameters each
 * received. A started-room reply also updates the shared GameState through GameStateParser.
 */
package wte.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;


import wte.common.Coordinates;
import wte.common.GameState;
import wte.common.GameStateParser;
import wte.menus.MenuHandler;
import wte.screen.GameScreen;
import wte.screen.RecordingScreen;
import wte.screen.ScreenContext;
import wte.screen.ScreensHandler;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.server_connection.ResponseDataWriter;
import wte.storage.StorageHandler;
import wte.units.SelectUnitsLimits;

public class RoomsHandlerTest {
    /**
     * One GameState is shared by the parser and the assertions, so parsed values can be read
     * straight from it.
     */
    private final GameState gameState = new GameState();
    /**
     * A map side of 1 matches the single landscape cell written in the started-room reply.
     */
    private final GameStateParser gameStateParser = new GameStateParser(gameState, new StorageHandler(null) {
        @Override
        public int getMapSide() {
            return 1;
        }
    });
    /**
     * A screen is added on its first request only, so the map's size counts the distinct screens
     * opened.
     */
    private final Map<Short, RecordingScreen> screens = new HashMap<>();
    private final ScreensHandler screensHandler = new ScreensHandler(this::getScreen, new MenuHandler(null));
    /**
     * The 10 passed here reappears as c=10 in the packed list request.
     */
    private final RoomsHandler roomsHandler = new RoomsHandler(screensHandler, gameStateParser, (short) 2, 10);

    /**
     * computeIfAbsent returns the same screen for a repeated type, so the test reads back exactly
     * the screen the handler set.
     */
    private GameScreen getScreen(short screenType) {
        return screens.computeIfAbsent(screenType, type -> new RecordingScreen(
                new ScreenContext(null, null, null, null, null, null, null, null, null, null, null, null)));
    }

    @Test
    public void repliesGoToTheListOrTheRoomInfoUnreadPastTheResultByte() {
        // Result byte 1 opens screen 58 with set type 5. Its first parameter is the same reply,
        // left positioned after the result byte, so it next yields the short 7.
        roomsHandler.handleResponse(new ResponseDataWriter().b(1).s(7).toResponseData());
        RecordingScreen list = screens.get((short) 58);
        assertEquals(5, list.setType);
        assertEquals(7, ((ResponseData) list.parameters.get(0)).getShort());

        // Result byte 2 opens screen 60 the same way and also passes the handler itself as the
        // second parameter.
        roomsHandler.handleResponse(new ResponseDataWriter().b(2).s(8).toResponseData());
        RecordingScreen info = screens.get((short) 60);
        assertEquals(5, info.setType);
        assertEquals(8, ((ResponseData) info.parameters.get(0)).getShort());
        assertSame(roomsHandler, info.parameters.get(1));

        // An unknown result opens nothing.
        roomsHandler.handleResponse(new ResponseDataWriter().b(9).toResponseData());
        // Only screens 58 and 60 were ever created.
        assertEquals(2, screens.size());
    }

    @Test
    public void startedRoomIsReadAndShownOnTheRoomMapWithoutTheRoomScreensBehind() {
        // Screens 58 and 60 are placed in the history first, so the later goBack shows whether
        // they are still behind the map.
        screensHandler.set((short) 58, (short) 1, null, true);
        screensHandler.set((short) 60, (short) 7, null, true);
        // The mana set before the reply should end up in manaBackup.
        gameState.mana = 40;

        ResponseDataWriter w = new ResponseDataWriter().b(3);
        w.i(15).i(900).b(12).coor(4, 5);     // room id, gold, room mana, castle coordinates
        w.b(1).i(7).s(60);                   // turns: user 7, 60 seconds left
        w.b(0);                              // no user units
        w.s(1).b(0).s(0).b(0);               // one landscape cell, no players, units or objects
        ResponseData data = w.toResponseData();
        // Result byte 3 marks a started room.
        roomsHandler.handleResponse(data);

        assertFalse(data.hasMoreData());
        assertEquals(15, gameState.roomId);
        assertEquals(12, gameState.mana);
        assertEquals(40, gameState.manaBackup);
        assertEquals(7, gameState.roomControlInfo.turnUserId);
        assertEquals(60, gameState.roomControlInfo.turnTimeLeft);
        RecordingScreen map = screens.get((short) 100);
        // The map screen gets set type 11, with the castle coordinates as its first parameter.
        assertEquals(11, map.setType);
        assertEquals(new Coordinates(4, 5), map.parameters.get(0));
        screensHandler.goBack();
        // goBack leaves screen 100 current, so the two room screens no longer sit behind the map.
        assertEquals(100, screensHandler.getCurrentScreenType());
    }

    @Test
    public void listContextAndUnitChooserRequest() {
        roomsHandler.setPlace(20);
        RequestParams params = new RequestParams("lecr");
        roomsHandler.packListRequestParams(params);
        // Packing adds nores=0, the place set just before, and c=10 from the constructor.
        assertEquals("a=lecr&nores=0&pl=20&c=10", params.pack());

        roomsHandler.selectUnits((short) 60, (short) -1);
        RecordingScreen chooser = screens.get((short) 46);
        assertEquals(8, chooser.setType);
        assertEquals(60, chooser.parameters.getShort(0));
        assertEquals(-1, chooser.parameters.getShort(1));
        // The chooser receives the screen and set type passed in, a null third entry, and limits
        // of 0 count and 0 level.
        assertNull(chooser.parameters.get(2));
        SelectUnitsLimits limits = (SelectUnitsLimits) chooser.parameters.get(3);
        assertEquals(0, limits.maxCount);
        assertEquals(0, limits.maxLevel);
    }
}
