package wte.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fendelix.main.GameHarness;
import fendelix.main.ShadowGameSurfaceView;

import wte.common.Coder;
import wte.common.Coordinates;
import wte.common.GameState;
import wte.map.NoviceRoomMapScreen;
import wte.map.global_map.GlobalMapScreen;
import wte.map.minimap.MinimapScreen;
import wte.units.Unit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHarness.QUALIFIERS, shadows = ShadowGameSurfaceView.class)
public class MapJobsTest {
    /**
     * The player's healer (id 1, type 16 with the buff ability of its own) at 10, 10 and a foe's
     * deserter (id 3 of player 8) at 13, 10.
     */
    private static final String UNITS = " b:1" + unit(1, 7, 16, 10, 10, 15, "");
    private static final String FOE = " b:1 i:8 t:\"Foe\" t:\"Clan\" s:1" + unit(3, 8, 5, 13, 10, 20, "") + " b:0";

    /**
     * A unit as UnitParser reads it, without items, scroll and debuff; the player's (owner 7)
     * have the buff ability 1024 of their own.
     */
    private static String unit(int id, int owner, int type, int x, int y, int hp, String buff) {
        return " i:" + id + " i:" + owner + " b:" + type + " s:" + x + " s:" + y + " s:3 i:300 s:5 s:4 s:" + hp
                + " s:20 b:3 s:" + (owner == 7 ? 1024 : 0) + " b:0 b:0" + (buff.isEmpty() ? " b:0" : " b:1 " + buff)
                + " b:0 i:0";
    }

    /**
     * OK, then hero's (id 7, hints off) user state in the room (class 6 unless the global map 0)
     * with the 11 x 11 map around 10, 10: passable ground but a wall at x 11, y 9 to 11.
     */
    private static String userState(int roomId, int gold, String units, String mapRest) {
        StringBuilder landscape = new StringBuilder();
        for (int y = 5; y <= 15; y++) {
            for (int x = 5; x <= 15; x++) {
                landscape.append(x == 11 && y >= 9 && y <= 11 ? " s:0" : " s:1");
            }
        }
        return "b:0 b:0 s:96 i:" + roomId + " b:" + (roomId == 0 ? 0 : 6) + " b:0 i:" + gold
                + " i:50 s:0 s:0 i:7 t:\"hero\" t:\"\" s:10 s:10 b:0 b:10 b:10 s:0 b:1 b:1 b:0 b:0 b:0 b:0 t:\"Castle\""
                + " b:1 b:1 s:0 s:0 i:2 s:100 b:0" + units + " s:10 s:10" + landscape + mapRest;
    }

    /**
     * An answer of a map action: the landscape of the asked cells (all ground), no players,
     * units or objects, then the action results.
     */
    private static String mapAnswer(int cells, String results) {
        return "b:0 b:0" + " s:1".repeat(cells) + " b:0 s:0 b:0 " + results;
    }

    @Test
    public void aSelectedUnitMovesAlongAFoundPathAndAttacksAForeignUnit() throws Exception {
        String responses = "l " + userState(0, 1000, UNITS, FOE) + "\nm " + mapAnswer(22, "b:0") + "\n"
                // One attack: the healer at 12, 10 hits the deserter, loses 4 hp and gets 2 + 3
                // crystals and a sword; both come back with their new hp.
                // (Every cell around is loaded: the answer has no map part.)
                + "a b:0 b:0 b:1 b:1 i:1 s:12 s:10 i:3 s:13 s:10 s:4 s:6 i:2 i:3"
                + " b:1 i:50 b:4 b:2 b:1 b:6 b:0 b:0 b:1 b:0 b:0 b:2" + unit(1, 7, 16, 12, 10, 11, "")
                + unit(3, 8, 5, 13, 10, 14, "") + "\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            GameState state = game.get(GameState.class);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
            game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
            // The wall leaves two equally short ways, over it and under it: take the second.
            game.awaitText("След. путь");
            game.key(KeyEvent.KEYCODE_MENU);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);

            assertEquals("a=m&nores=0&un=1&wa=10,11,11,12,12,11,12,10&ri=0&mb=16,5,16,15,17,5,17,15",
                    game.awaitRequest("m"));
            game.await("the moved unit", () -> state.unitsOnMap.contains(0, new Coordinates(12, 10)));
            assertFalse(state.unitsOnMap.contains(0, new Coordinates(10, 10)));
            assertTrue(state.loadedCoorsOnMap.contains(0, new Coordinates(17, 15)));

            // The cell info of the foe's cell, then the attack from where the unit stands.
            game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
            game.awaitText("Foe Clan");
            assertTrue(game.shownText(), game.shownText().contains("X:13 Y:10\n3\nДезертир\n Foe Clan\n5\n4\n20/20"));
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);

            assertEquals("a=a&nores=0&aid=1&tid=3&wa=13,10&ri=0&mb=", game.awaitRequest("a"));
            game.awaitText("получили:");
            assertEquals(55, state.crystals);
            assertEquals(14, state.unitsOnMap.get(0, new Coordinates(13, 10)).get(0).hp);
            assertTrue(game.shownText(), game.shownText().contains("X:12 Y:10\n3\nЛекарь\n\n5\n4\n11/20"));
        }
    }

    @Test
    public void theUnitMenuHealsAndBuffsTheUnitsCell() throws Exception {
        String healed = unit(1, 7, 16, 10, 10, 20, "");
        String buffed = unit(1, 7, 16, 10, 10, 20, "s:4 s:3 i:60");
        String responses = "l " + userState(0, 1000, UNITS, FOE) + "\n"
                + "he b:0 b:0 b:1 b:2 i:1 s:10 s:10 i:1 s:10 s:10 s:0 s:-5 i:0 i:0 b:0 b:1" + healed + "\n"
                + "buff b:0 b:0 b:1 b:3 i:1 s:10 s:10 i:1 s:10 s:10 s:0 s:0 i:0 i:0 b:0 b:1" + buffed + "\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            GameState state = game.get(GameState.class);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            // The unit menu: heal one, heal all, raise attack, raise defense, update.
            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("Лечить юнита");

            // The only unit of the cell is the target.
            assertEquals("a=he&nores=0&un=1&ty=1&tar=1&ri=0", game.awaitRequest("he"));
            game.awaitText("20/20");

            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("Усилить защиту");

            assertEquals("a=buff&nores=0&un=1&ty=4&tar=1&ri=0", game.awaitRequest("buff"));
            game.await("the buff", () -> ((Unit) state.getUserUnits().get(0)).buff != null);
            Unit unit = state.unitsOnMap.get(0, new Coordinates(10, 10)).get(0);
            assertTrue(unit.buff.isActive());
            assertEquals(4, unit.buff.types);
        }
    }

    @Test
    public void theMinimapLoadsItsMapAndTakesTheMapToTheChosenCellWhoseOwnerIsWrittenToThenUpdateReadsTheState() throws Exception {
        // The minimap's cells x 16 to 19 with another player's castle at 17, 10, then the map's
        // cells x 20 to 22 around 17, 10.
        String responses = "l " + userState(0, 1000, UNITS, FOE) + "\n"
                + "gm b:0 b:0" + " s:1".repeat(44) + " b:1 i:9 t:\"Other\" t:\"\" s:0 b:1 s:17 s:10 i:9 b:1 b:2 s:0 t:\"\"\n"
                + "gm " + mapAnswer(33, "") + "\n"
                + "upd " + userState(0, 1200, UNITS, FOE) + "\nsme b:0 b:0\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            GameState state = game.get(GameState.class);
            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("Карта");
            game.choose("Миникарта");
            game.await("the minimap", () -> game.screen() instanceof MinimapScreen);
            for (int index = 0; index < 4; index++) {
                game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
            }
            assertEquals("a=gm&nores=0&mb=16,5,16,15,17,5,17,15,18,5,18,15,19,5,19,15&ri=0", game.awaitRequest("gm"));
            for (int index = 0; index < 3; index++) {
                game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
            }
            game.awaitText("Other");

            game.key(KeyEvent.KEYCODE_BACK);
            game.await("the map", () -> game.screen() instanceof GlobalMapScreen);
            game.awaitText("X:17 Y:10");

            // The castle's owner is written to.
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.choose("Написать");
            game.type("Other", "hi");
            game.ok();
            assertEquals("a=sme&nores=0&tar=" + Coder.encode("Other") + "&mes=hi", game.awaitRequest("sme"));
            game.awaitText("Успешно сделано");
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);

            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("Обновить");
            assertEquals("a=upd&nores=0&pl=17,10&ri=0", game.awaitRequest("upd"));
            assertEquals("a=gm&nores=0&mb=20,5,20,15,21,5,21,15,22,5,22,15&ri=0", game.lastRequest("gm"));
            game.awaitText("X:10 Y:10");
            assertEquals(1200, state.gold);
        }
    }

    @Test
    public void theNoviceRoomMapUpdatesAndItsUnitTakesTheNoviceCastleToTheGlobalMap() throws Exception {
        String castle = " b:1 i:11 t:\"Neutral\" t:\"\" s:0 b:1 s:12 s:10 i:11 b:5 b:1 s:0 t:\"\"";
        String responses = "r " + userState(2, 1000, UNITS, castle) + "\nupd " + userState(2, 1100, UNITS, castle) + "\n"
                + "atnc " + userState(0, 1200, UNITS, FOE) + "\n";
        try (GameHarness game = new GameHarness(responses, null)) {
            GameState state = game.get(GameState.class);
            game.fill("hero", "secret1", "hero@mail.example");
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.await("the novice room", () -> game.screen() instanceof NoviceRoomMapScreen);

            // The main menu's second item updates.
            game.key(KeyEvent.KEYCODE_MENU);
            game.key(KeyEvent.KEYCODE_DPAD_DOWN);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            assertEquals("a=upd&nores=0&pl=10,10&ri=2", game.awaitRequest("upd"));
            game.await("the update", () -> state.gold == 1100);

            // The unit takes the novice castle (type 5) beyond the wall along the found way.
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
            game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            assertEquals("a=atnc&nores=0&un=1&wa=10,9,11,8,12,9,12,10", game.awaitRequest("atnc"));
            game.await("the map", () -> game.screen() instanceof GlobalMapScreen);
            assertEquals(0, state.roomId);
        }
    }
}
