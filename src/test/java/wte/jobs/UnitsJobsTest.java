/*
 * Runs the army screens against scripted server replies and checks the requests sent, the text
 * shown and the units and resources in GameState. Player data comes from GameHarness.USER_STATE,
 * edited by String.replace in TWO_UNITS. String.replace changes every match and silently does
 * nothing when the text is absent, so those substrings must stay as they are in USER_STATE. Unit
 * records come from unit(). Each refused action is shown as a message and asserted to send no
 * request, and the accepted action follows in the same test.
 */
package wte.jobs;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_MENU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static wte.jobs.CastleJobsTest.down;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fendelix.main.GameHarness;
import fendelix.main.ShadowGameSurfaceView;

import wte.common.Coder;
import wte.common.GameState;
import wte.map.global_map.GlobalMapScreen;
import wte.screens.UnitsListScreen;
import wte.units.Unit;

/**
 * Hiring units and the actions on the user's units: rename, disband, items and their upgrades,
 * reeducation, each reached from the map's army menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHarness.QUALIFIERS, shadows = ShadowGameSurfaceView.class)
public class UnitsJobsTest {
    /**
     * Hero with 20 coins of East and two units: 41, a warrior of level 12 in the castle wearing a
     * mask (501, attack 5), and 42, a ranger of level 60 beside it.
     */
    private static final String TWO_UNITS = "l " + GameHarness.USER_STATE.replace("i:50 s:0", "i:50 s:20")
            .replace("b:0 b:10 b:10", "b:2 b:10 b:10")
            .replace("s:500 b:0 b:0", "s:500 b:0 b:2 " + unit(41, 2, 10, 12, "b:1 i:501 b:1 b:3 b:1 b:5 b:0 b:0 b:1 b:0 b:0")
                    + " " + unit(42, 1, 11, 60, "b:0")) + "\n";

    @Test
    public void buyUnitsChecksTheBarracksThenHiresAndShowsTheUnit() throws Exception {
        // The login reply is the unchanged user state, with no units; the asserted gold shows a
        // start of 1000.
        String responses = "l " + GameHarness.USER_STATE + "\n"
                // A warrior for barracks 3 at 100 gold, a ranger for barracks 1 at 200.
                + "gbu b:0 b:0 b:2 b:3 s:100 b:2 s:1 s:5 s:5 s:40 b:1 s:200 b:1 s:1 s:4 s:3 s:30\n"
                // The hired unit and the map around the castle.
                + "bu b:0 b:0 " + unit(31, 1, 10, 1, "b:0") + " " + "s:0 ".repeat(121) + "b:0 s:0 b:0\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            GameState state = game.get(GameState.class);
            // With no units yet, the own units list takes a touch.
            game.key(KEYCODE_MENU);
            game.choose("Войска");
            game.choose("Ваши войска");
            game.await("the units list", () -> game.screen() instanceof UnitsListScreen);
            // Errors gathered so far are dropped, so only those raised by the tap are checked.
            game.takeErrors();
            game.tap(240, 300);
            // run(200) lets the tap be handled before the errors are read.
            game.run(200);
            assertFalse(game.takeErrors().contains("Exception"));
            game.key(KEYCODE_BACK);

            game.key(KEYCODE_MENU);
            game.choose("Войска");
            game.choose("Наем войск");
            game.awaitRequest("gbu");
            game.awaitText("Стоимость: 200");

            // LEFT moves from the ranger to the warrior, whose hiring needs barracks 3.
            game.key(KEYCODE_DPAD_LEFT);
            game.awaitText("Необходимо: Казармы 3");
            game.key(KEYCODE_DPAD_CENTER);
            // Trying to hire the warrior brings up the barracks level refusal.
            game.key(KEYCODE_MENU);
            game.awaitText("Требуется уровень казарм: 3");
            game.key(KEYCODE_DPAD_CENTER);
            // The refused hire sent no bu request.
            assertNull(game.lastRequest("bu"));

            // RIGHT returns to the ranger, and two MENU presses take it through to the bu request
            // with ty=1.
            game.key(KEYCODE_DPAD_RIGHT);
            game.key(KEYCODE_MENU);
            game.key(KEYCODE_MENU);
            assertEquals("a=bu&nores=0&ty=1", game.awaitRequest("bu"));
            game.awaitText("Перейти к юниту?");
            // Hiring the 200-gold ranger: 1000 − 200 = 800.
            assertEquals(800, state.gold);
            assertEquals(1, state.totalUnitsCount);
            // The listed unit is the id-31 record from the bu reply.
            assertEquals(31, ((Unit) state.getUserUnits().get(0)).id);

            // The map shows the new unit selected.
            game.key(KEYCODE_MENU);
            game.await("the map", () -> game.screen() instanceof GlobalMapScreen);
            game.awaitText("1 Егерь");
            game.awaitText("Отмена");
        }
    }

    @Test
    public void unitsListRenamesAndDisbandsAUnit() throws Exception {
        // The renu reply gives unit 41 back without its mask, and the deu reply carries no data.
        String responses = TWO_UNITS + "renu b:0 b:0 " + unit(41, 2, 10, 12, "b:0") + "\ndeu b:0 b:0\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            GameState state = game.get(GameState.class);
            openOwnUnits(game);
            game.key(KEYCODE_MENU);
            game.choose("Переименовать");
            // An empty name is refused on the client, so no renu is sent.
            game.type("");
            game.ok();
            game.awaitText("Недопустимое значение");
            assertNull(game.lastRequest("renu"));

            // The unit menu stays open under the message.
            game.key(KEYCODE_DPAD_CENTER);
            game.choose("Переименовать");
            game.type("Bob");
            game.ok();
            // The new name goes into the query through Coder.encode.
            assertEquals("a=renu&nores=0&un=41&n=" + Coder.encode("Bob"), game.awaitRequest("renu"));
            game.awaitText("Успешно сделано");
            // CENTER dismisses the success message.
            game.key(KEYCODE_DPAD_CENTER);

            game.key(KEYCODE_MENU);
            game.choose("Распустить");
            game.key(KEYCODE_MENU);
            assertEquals("a=deu&nores=0&un=41", game.awaitRequest("deu"));
            // After disbanding, the level-60 ranger is the first of one unit.
            game.awaitText("1/1 60 Егерь");
            assertEquals(1, state.totalUnitsCount);
            assertEquals(1, state.getUserUnits().size());
        }
    }

    @Test
    public void unitItemsUpgradeAnItemForParticlesAndTakeItOff() throws Exception {
        String responses = TWO_UNITS
                // Attack to level 2 (+3) for 20 particles; hp wants a unit of level 15.
                + "giup b:0 b:0 b:2 b:1 b:3 b:2 i:20 b:5 b:1 b:3 b:2 b:1 i:-15 b:1 b:0\n"
                // The item's new attack, defense, hp and upgrade levels, then its upgrades.
                + "upit b:0 b:0 b:8 b:0 b:1 b:2 b:0 b:0 b:2 b:1 b:3 b:3 i:40 b:8 b:2 b:3 b:2 b:1 i:-15 b:1 b:0\n"
                + "uei b:0 b:0\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            GameState state = game.get(GameState.class);
            // The warrior is read before the screens run, so later changes to the same object can
            // be asserted.
            Unit warrior = (Unit) state.getUserUnits().get(0);
            openOwnUnits(game);
            game.key(KEYCODE_MENU);
            game.choose("Вещи");
            game.awaitText("Маска 5");
            game.key(KEYCODE_DPAD_CENTER);
            game.choose("Улучшить ");
            // it=501 is the mask from the TWO_UNITS record.
            assertEquals("a=giup&nores=0&it=501", game.awaitRequest("giup"));
            game.awaitText("Частицы вещей: 0");

            // CENTER on the first row, the attack upgrade, fails because 20 particles are needed
            // and 0 are held.
            game.key(KEYCODE_DPAD_CENTER);
            game.awaitText("Недостаточно частиц вещей");
            game.key(KEYCODE_DPAD_CENTER);
            // The next row is hp, which needs a unit of level 15, while the warrior is 12.
            down(game, 1);
            game.key(KEYCODE_DPAD_CENTER);
            game.awaitText("необходимо надеть вещь на юнита 15+");
            game.key(KEYCODE_DPAD_CENTER);
            // Both refusals happen on the client; no upit was sent.
            assertNull(game.lastRequest("upit"));

            // This client adds item particles only from quest rewards.
            state.itemParticlesCount = 30;
            // UP returns to the attack row, and CENTER then MENU confirm the upgrade.
            game.key(KEYCODE_DPAD_UP);
            game.key(KEYCODE_DPAD_CENTER);
            game.key(KEYCODE_MENU);
            // ul=2 is the level the attack is raised to.
            assertEquals("a=upit&nores=0&id=501&ut=1&ul=2", game.awaitRequest("upit"));
            // 30 − 20 = 10 particles are left, and the upit reply lists the next step: level 3 for
            // 40.
            game.awaitText("Частицы вещей: 10");
            game.awaitText("Улучшить до 3 40");
            assertEquals(8, warrior.items[0].attack);
            // The mask goes from 5 to 8 attack, and the warrior's attack of 14 rises by the same 3
            // to 17.
            assertEquals(14 + 3, warrior.attack);

            game.key(KEYCODE_BACK);
            game.awaitText("Маска 8");
            game.key(KEYCODE_DPAD_CENTER);
            game.choose("Снять");
            game.key(KEYCODE_MENU);
            assertEquals("a=uei&nores=0&un=41&it=501", game.awaitRequest("uei"));
            // The uei reply carries no data, so the test waits until the warrior's items array is
            // emptied.
            game.await("the mask taken off", () -> warrior.items.length == 0);
            // Taking the mask off removes all 8 of its attack: 17 − 8 = 9.
            assertEquals(17 - 8, warrior.attack);
        }
    }

    @Test
    public void reeducationChecksTheCoinsForTheLevelAndChangesTheType() throws Exception {
        // grut lists the types to retrain into, and the reed reply is unit 41 with type 3.
        String responses = TWO_UNITS + "grut b:0 b:0 b:2 b:3 b:9\n"
                + "reed b:0 b:0 " + unit(41, 3, 10, 12, "b:0") + "\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            GameState state = game.get(GameState.class);
            openOwnUnits(game);
            // The ranger of level 60 costs 21 coins, one more than hero has.
            game.key(KEYCODE_DPAD_RIGHT);
            game.key(KEYCODE_MENU);
            game.choose("Переобучить");
            // uid=42 is the ranger reached by RIGHT.
            assertEquals("a=grut&nores=0&uid=42", game.awaitRequest("grut"));
            game.awaitText("Лучник");
            game.key(KEYCODE_DPAD_CENTER);
            // The cost of 21 is more than the 20 coins held, so MENU is refused and no reed goes
            // out.
            game.awaitText("на Варвар за 21");
            game.key(KEYCODE_MENU);
            game.awaitText("Недостаточно монет Востока");
            game.key(KEYCODE_DPAD_CENTER);
            assertNull(game.lastRequest("reed"));

            // BACK leaves the type list and LEFT returns to the warrior.
            game.key(KEYCODE_BACK);
            game.key(KEYCODE_DPAD_LEFT);
            game.key(KEYCODE_MENU);
            game.choose("Переобучить");
            assertEquals("a=grut&nores=0&uid=41", game.awaitRequest("grut"));
            game.key(KEYCODE_DPAD_CENTER);
            // The level-12 warrior costs 16 coins.
            game.awaitText("на Варвар за 16");
            game.key(KEYCODE_MENU);
            assertEquals("a=reed&nores=0&uid=41&utid=3", game.awaitRequest("reed"));
            // Back on the list, the warrior is a barbarian now.
            game.awaitText("1/2 12 Варвар");
            // 20 − 16 = 4 coins of East are left.
            assertEquals(4, state.coinsOfEast);
        }
    }

    /**
     * Opens the user's units through the menu and waits until the level-12 warrior is listed first
     * of two, so the keys that follow act on that list.
     */
    private static void openOwnUnits(GameHarness game) {
        game.key(KEYCODE_MENU);
        game.choose("Войска");
        game.choose("Ваши войска");
        game.awaitText("1/2 12 Воин");
    }

    /**
     * A unit record of hero (id 7) on row 10 with attack 14, as UnitParser reads it.
     */
    private static String unit(int id, int type, int x, int level, String items) {
        // x is the column and the row is always 10. items is spliced in verbatim after the fixed
        // stats, so its tokens must match what the parser expects at that place.
        return "i:" + id + " i:7 b:" + type + " s:" + x + " s:10 s:" + level + " i:0 s:14 s:3 s:30 s:30 b:0 s:0 "
                + items + " b:0 b:0 b:0 i:0";
    }
}
