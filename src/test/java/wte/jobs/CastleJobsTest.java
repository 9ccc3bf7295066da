/*
 * Drives the castle, smithy, Eastern shop and unit-creation screens by key presses on a logged-in
 * GameHarness. Each test queues its scripted server replies as one newline-separated string: the
 * login line "l" with a patched USER_STATE, then one line per request, each opening with the
 * action name that awaitRequest matches against the query's "a=" value. After each step a test
 * checks up to three things: the query string sent, the text the screen then shows, and the fields
 * of the shared GameState that the replies update. The down helper moves the list pointer row by
 * row.
 */
package wte.jobs;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_MENU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fendelix.main.GameHarness;
import fendelix.main.ShadowGameSurfaceView;

import regent3000.drawing.lightbox.ROldLightbox;

import wte.common.Coder;
import wte.common.GameState;

/**
 * The castle with its buildings, the smithy, the item of the East and the unit creation, each
 * reached from the map's menus.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHarness.QUALIFIERS, shadows = ShadowGameSurfaceView.class)
public class CastleJobsTest {

    @Test
    public void castleUpgradesABuildingItCanAffordAndRenamesTheCastle() throws Exception {
        // Raises the coins of the East in the login state from 0 to 10, so the 5-coin rename at
        // the end can be paid. 10 − 5 gives the 5 that is asserted there.
        String responses = "l " + GameHarness.USER_STATE.replace("i:50 s:0", "i:50 s:10") + "\n"
                // Income, expenses, then per building: values, next-level values, next-level
                // costs and the castle X the next level asks for (town hall 20, barracks 5).
                + "gcin b:0 b:0 s:120 s:30 b:1 b:10 s:0 b:0 b:0 b:0 b:2 b:15 s:0 b:0 b:0 b:0"
                + " s:200 s:300 s:0 s:0 s:0 s:0 s:20 s:5 s:-1 s:-1 s:-1 s:-1\n"
                + "upb b:0 b:0 s:20 s:12 i:600 b:2\n"
                + "reca b:0 b:0 s:5\n";
        // try-with-resources closes the harness even when an assertion or a wait fails part way
        // through.
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            GameState state = game.get(GameState.class);
            game.key(KEYCODE_MENU);
            game.choose("Ваш замок");
            game.awaitRequest("gcin");
            // 90 is the income 120 less the expenses 30, the first two short fields of the gcin
            // reply.
            game.awaitText("Итоговый доход: 90");

            // The town hall wants the castle further east: no upgrade is offered.
            game.key(KEYCODE_DPAD_CENTER);
            // The castle stands at X 10, as the "Fort X:10 Y:10" line below shows. That is west of
            // the 20 the town hall's next level asks for.
            game.awaitText("Замок на Х20 или восточнее");
            game.key(KEYCODE_MENU);
            // With the upgrade refused, the menu key opens no confirmation lightbox.
            assertFalse(game.get(ROldLightbox.class).isShown());
            game.key(KEYCODE_BACK);

            // The second row is the barracks, whose next level asks only for X 5, which the castle
            // meets.
            game.key(KEYCODE_DPAD_DOWN);
            game.key(KEYCODE_DPAD_CENTER);
            game.awaitText("Улучшить до 2");
            game.key(KEYCODE_MENU);
            game.key(KEYCODE_MENU);
            // ty=1 is the barracks' index, the same slot that buildings[1] holds below.
            assertEquals("a=upb&nores=0&ty=1", game.awaitRequest("upb"));
            // The reply's next level wants X 12, so the barracks now show why they cannot grow.
            game.awaitText("Замок на Х12 или восточнее");
            // 700 is the gold left after the 300 that the barracks' next level costs in the gcin
            // reply. maxBarracksUnits takes the 15 given as the next level's value.
            assertEquals(700, state.gold);
            assertEquals(15, state.maxBarracksUnits);
            assertEquals(2, state.buildings[1]);

            // The hint, back to the castle, then its last row: the rename for 5 coins.
            game.key(KEYCODE_DPAD_CENTER);
            game.key(KEYCODE_BACK);
            game.awaitText("Казармы 2");
            // Eight rows down from the barracks reach the rename row, the castle list's last.
            down(game, 8);
            game.key(KEYCODE_DPAD_CENTER);
            game.type("Fort");
            game.ok();
            game.awaitText("Переименовать замок в \"Fort\" за 5");
            game.key(KEYCODE_MENU);
            // The name travels through Coder.encode, so the expected query builds it the same way
            // rather than spelling out the encoded form.
            assertEquals("a=reca&nores=0&n=" + Coder.encode("Fort"), game.awaitRequest("reca"));
            game.awaitText("Fort X:10 Y:10");
            assertEquals("Fort", state.castleName);
            assertEquals(5, state.coinsOfEast);
        }
    }

    @Test
    public void smithyUpgradesOnlyWhatItsLevelAndTheGoldAllow() throws Exception {
        // Sets the last building level from 0 to 1. That building is the smithy, as the "Кузница
        // 2ур." requirement below shows.
        String responses = "l " + GameHarness.USER_STATE.replace("b:1 b:1 b:0 b:0 b:0 b:0", "b:1 b:1 b:0 b:0 b:0 b:1")
                // The warrior's attack (level 0, 300 gold), defense (level 1) and hp (level 0,
                // 5000 gold) under a smithy of level 1.
                + "\ngsu b:0 b:0 b:1 b:2 b:3 b:0 b:0 b:2 i:300 b:1 b:3 b:5 i:600 b:0 b:0 b:5 i:5000\n"
                + "uus b:0 b:0 i:500 b:4\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            // Back from the map opens the menu that holds the smithy.
            game.key(KEYCODE_BACK);
            game.choose("Кузница");
            game.awaitRequest("gsu");
            game.awaitText("Воин");
            // Opens the warrior, whose rows are attack, defense and hp in the order of the gsu
            // reply.
            game.key(KEYCODE_DPAD_CENTER);

            // Defense is already level 1, and its next step needs a smithy of level 2, so only a
            // notice appears.
            down(game, 1);
            game.key(KEYCODE_DPAD_CENTER);
            game.awaitText("Необходимо: Кузница 2ур.");
            game.key(KEYCODE_DPAD_CENTER);
            // hp costs 5000 gold, more than the state holds.
            down(game, 1);
            game.key(KEYCODE_DPAD_CENTER);
            game.awaitText("Недостаточно золота");
            game.key(KEYCODE_DPAD_CENTER);
            // Neither refusal reaches the server: no uus request has been sent.
            assertNull(game.lastRequest("uus"));

            // Back up to attack, the one row both allowed at smithy level 1 and affordable at 300
            // gold.
            game.key(KEYCODE_DPAD_UP);
            game.key(KEYCODE_DPAD_UP);
            game.key(KEYCODE_DPAD_CENTER);
            game.key(KEYCODE_MENU);
            assertEquals("a=uus&nores=0&uty=2&sty=1", game.awaitRequest("uus"));
            // Level 1, +2 now and +4 next; its price shows from a smithy of level 2 on.
            game.awaitText("1 +2 -> +4 1 +3 -> +5");
            // 1000 less the attack's 300, the same 700 the castle test ends with.
            assertEquals(700, game.get(GameState.class).gold);
        }
    }

    @Test
    public void itemOfEastIsCreatedOfTheChosenTypeAndLevelWhilePaid() throws Exception {
        // Gives the login state 100 particles of the East, enough for one shield of cost 78 but
        // not two.
        String responses = "l " + GameHarness.USER_STATE.replace("i:50 s:0 s:0", "i:50 s:0 s:100") + "\n"
                + "gdoi b:0 b:0 b:0 b:0 i:0 s:0 b:0\n"
                // A sword (attack 4) and a shield (defense 4, hp 8).
                + "giet b:0 b:0 b:2 b:4 s:4 s:0 s:0 b:5 s:0 s:4 s:8\n"
                + "cioe b:0 b:0\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            game.key(KEYCODE_BACK);
            game.choose("Лавка Востока");
            game.awaitText("Создать вещь Востока");
            // The third row of the shop opens the creator, which first fetches the types with
            // giet.
            down(game, 2);
            game.key(KEYCODE_DPAD_CENTER);
            game.awaitRequest("giet");
            game.awaitText("Тип вещи: Меч");

            // The type from the list of types, then level 11.
            down(game, 1);
            game.key(KEYCODE_DPAD_CENTER);
            game.awaitText("Щит");
            down(game, 1);
            game.key(KEYCODE_DPAD_CENTER);
            game.awaitText("Тип вещи: Щит");
            // The row below the type is the level, filled in through a text form.
            down(game, 1);
            game.key(KEYCODE_DPAD_CENTER);
            game.type("11");
            game.ok();
            // Defense (4 + 3% a level) * 2.5 = 13 and hp 26 cost 13 * 4 + 26.
            game.awaitText("Стоимость: 78");

            game.key(KEYCODE_MENU);
            game.key(KEYCODE_MENU);
            assertEquals("a=cioe&nores=0&itid=5&l=11", game.awaitRequest("cioe"));
            // 100 − 78 leaves 22 particles, taken from the state once cioe succeeds.
            game.awaitText("Частицы Востока: 22");
            // Dismisses the result and asks again. 22 is less than the 78 needed, so the request
            // is refused locally and the count stays the same.
            game.key(KEYCODE_DPAD_CENTER);
            game.key(KEYCODE_MENU);
            game.awaitText("Недостаточно частиц Востока");
            assertEquals(22, game.get(GameState.class).particlesOfEast);
        }
    }

    @Test
    public void unitCreationChecksTheValuesThenSendsThem() throws Exception {
        // User type 2 may create units.
        String responses = "l " + GameHarness.USER_STATE.replace("b:1 b:1 s:0 s:0 i:0", "b:1 b:1 s:2 s:0 i:0") + "\n"
                + "crun b:0 b:0\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            game.key(KEYCODE_MENU);
            game.choose("Карта");
            game.choose("Создать юнита");
            // The form opens with its values at their defaults; the first row, the owner, is
            // empty.
            game.awaitText("Мастерство: 0");
            // No owner yet.
            game.key(KEYCODE_MENU);
            game.awaitText("Недопустимое значение");
            game.key(KEYCODE_DPAD_CENTER);

            // Typed in row order, each into its own form before moving down: owner, type, level.
            String[] values = { "hero", "2", "5" };
            for (String value : values) {
                game.key(KEYCODE_DPAD_CENTER);
                game.type(value);
                game.ok();
                down(game, 1);
            }
            game.awaitText("Уровень: 5");
            game.key(KEYCODE_MENU);
            game.key(KEYCODE_MENU);
            // sl=0 is the one value not edited, sent as its default.
            assertEquals("a=crun&nores=0&o=" + Coder.encode("hero") + "&t=2&l=5&sl=0", game.awaitRequest("crun"));
            game.awaitText("Успешно сделано");
        }
    }

    /**
     * Presses down once per row. A count of 0 presses nothing.
     */
    static void down(GameHarness game, int rows) {
        for (int row = 0; row < rows; row++) {
            game.key(KEYCODE_DPAD_DOWN);
        }
    }
}
