/*
 * Tests that drive each communication job from the map's menu against scripted server answers,
 * checking the exact request each step sends and the text the screen then shows. Each line of a
 * script starts with the action it answers, the same key later passed to awaitRequest. The static
 * helpers build player and message rows and walk the menus, and ForumJobsTest reuses them.
 */
package wte.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fendelix.main.GameHarness;
import fendelix.main.ShadowGameSurfaceView;

import regent3000.drawing.lightbox.ROldLightbox;

import wte.common.CommonForms;
import wte.init.SmilesLoader;
import wte.menus.MenuHandler;

/**
 * The communication jobs, each reached from the map's menu through "Общение".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHarness.QUALIFIERS, shadows = ShadowGameSurfaceView.class)
public class CommunicationsJobsTest {
    /**
     * Answer to the "l" login that the harness sends, so every test starts on the map with the
     * harness's user state.
     */
    private static final String LOGIN = "l " + GameHarness.USER_STATE + "\n";

    @Test
    public void chatListsMessagesSendsOneAndNoticesAreDeletedNotWritten() throws Exception {
        // Two "gme" answers, one for the first load and one for the reload after sending, each
        // preceded by numbers equal to its message count (2, then 3). The "dame" answer holds no
        // messages, which empties the notices.
        String responses = LOGIN + "gme b:0 b:0 s:2 b:2" + message(1, "alice", "hello") + message(2, "bob", "welcome")
                + "\ngme b:0 b:0 s:3 b:3" + message(3, "hero", "greetings") + message(1, "alice", "hello")
                + message(2, "bob", "welcome") + "\nsme b:0 b:0\ndame b:0 b:0 s:0 b:0\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            communications(game, "Чат");
            // The chat tab is asked with t=1, where the notices at 55 use t=6 and a dialog uses
            // t=7.
            assertTrue(game.awaitRequest("gme").startsWith("a=gme&nores=0&t=1&n=&pl=0&c="));
            game.awaitText("welcome");
            assertTrue(game.shownText().contains("hello"));

            fillFromMenu(game, "Написать", "greetings");
            // A chat message carries no "tar", unlike a dialog's message, which names its player.
            assertEquals("a=sme&nores=0&t=1&mes=greetings", game.awaitRequest("sme"));
            // The chat reloads its first page, which now holds the sent message.
            game.awaitText("greetings");

            // Notices take no message but can be deleted all at once.
            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("Перейти к...");
            game.choose("Оповещения");
            // lastRequest is used because "gme" has already gone out twice for the chat; only the
            // t=6 request marks the switch.
            game.await("the notices", () -> game.lastRequest("gme").contains("&t=6&"));
            game.key(KeyEvent.KEYCODE_MENU);
            // Waiting for "Удалить" makes sure the menu is drawn before checking that "Написать"
            // is absent, or the absence check could pass on a screen with no menu yet.
            game.awaitText("Удалить");
            assertFalse(game.shownText().contains("Написать"));
            game.choose("Удалить все");
            game.key(KeyEvent.KEYCODE_MENU);
            // The menu key after the choice answers what the choice opens, and the request is
            // awaited only after it.
            assertTrue(game.awaitRequest("dame").startsWith("a=dame&nores=0&t=6&n=&pl=0&c="));
            // The empty list is one page.
            game.await("no notice left", () -> !game.shows("hello"));
            // shownText is the failure message, so a wrong page count shows the whole screen.
            assertTrue(game.shownText(), game.shows("Стр. 1 из 1"));
            // Choosing on the empty list does nothing.
            game.takeErrors();
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            // Gives the game 200 ms to act on the key before the errors are read.
            game.run(200);
            assertFalse(game.takeErrors().contains("Exception"));
        }
    }

    @Test
    public void dialogOpensAsAChatTabWhoseMessagesGoToItsPlayer() throws Exception {
        // One dialog with alice, then two "gme" answers: the dialog's first load with her "ping"
        // and the reload after sending, now also holding "pong".
        String responses = LOGIN + "gdi b:0 b:0 s:1 b:1 t:\"alice\" s:2 t:\"01.01\"\n"
                + "gme b:0 b:0 s:1 b:1" + message(1, "alice", "ping") + "\n"
                + "gme b:0 b:0 s:2 b:2" + message(2, "hero", "pong") + message(1, "alice", "ping") + "\nsme b:0 b:0\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            communications(game, "Диалоги");
            assertTrue(game.awaitRequest("gdi").startsWith("a=gdi&nores=0&pl=0&c="));
            game.awaitText("alice");
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.choose("Перейти");
            // The dialog is a t=7 chat tab keyed by the player's name in n.
            assertTrue(game.awaitRequest("gme").startsWith("a=gme&nores=0&t=7&n=alice&pl=0&c="));
            game.awaitText("ping");
            assertTrue(game.shownText().contains("Диалог"));

            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("Написать");
            // The message form's first field comes filled with the dialog's player.
            assertEquals("alice", game.get(CommonForms.class).getForm((short) 3).getFieldText(0));
            // type fills the fields in order, so the name is given again before the message.
            game.type("alice", "pong");
            game.ok();
            assertEquals("a=sme&nores=0&tar=alice&mes=pong", game.awaitRequest("sme"));
            game.awaitText("pong");
        }
    }

    @Test
    public void ignoreListAddsAfterConfirmationAndRemovesTheChosenPlayer() throws Exception {
        // The list grows to carol and dave after "ipl" and shrinks to dave after "rfil".
        String responses = LOGIN + "gil b:0 b:0 s:1" + players("carol") + "\nipl b:0 b:0 s:2" + players("carol", "dave")
                + "\nrfil b:0 b:0 s:1" + players("dave") + "\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            communications(game, "Игнор-лист");
            assertTrue(game.awaitRequest("gil").startsWith("a=gil&nores=0&pl=0&c="));
            game.awaitText("carol");

            fillFromMenu(game, "Добавить в игнор", "dave");
            // Nothing goes out before the player confirms.
            game.await("the confirmation", () -> game.get(ROldLightbox.class).isShown());
            assertNull(game.lastRequest("ipl"));
            game.key(KeyEvent.KEYCODE_MENU);
            // The menu key answers the confirmation lightbox, and only then does "ipl" go out.
            assertTrue(game.awaitRequest("ipl").startsWith("a=ipl&nores=0&tar=dave&pl=0&c="));
            game.awaitText("dave");

            // The cursor stands on the first row, carol, so her row's menu opens and "rfil" names
            // her.
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.choose("Убрать из игнора");
            game.key(KeyEvent.KEYCODE_MENU);
            assertTrue(game.awaitRequest("rfil").startsWith("a=rfil&nores=0&tar=carol&pl=0&c="));
            game.await("carol gone", () -> !game.shownText().contains("carol"));
        }
    }

    @Test
    public void newsAreListedAndAnAdministratorPostsOne() throws Exception {
        // The login differs from LOGIN only in one value of the user state, 0 raised to 2, and
        // with it the news menu offers "Добавить новость".
        String responses = "l " + GameHarness.USER_STATE.replace("b:1 b:1 s:0", "b:1 b:1 s:2") + "\n"
                + "gne b:0 b:0 s:1 b:1" + message(1, "admin", "opening") + "\n"
                + "adne b:0 b:0 s:2 b:2" + message(2, "hero", "tournament") + message(1, "admin", "opening") + "\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            communications(game, "Новости");
            assertTrue(game.awaitRequest("gne").startsWith("a=gne&nores=0&pl=0&c="));
            game.awaitText("opening");
            fillFromMenu(game, "Добавить новость", "tournament");
            // A news text goes out as t, where chat messages use mes.
            assertTrue(game.awaitRequest("adne").startsWith("a=adne&nores=0&t=tournament&pl=0&c="));
            game.awaitText("tournament");
        }
    }

    @Test
    public void playersSearchLandsOnThePageTheServerTellsAndSkipsTheUser() throws Exception {
        // The first answer gives a total of 2 and place 0; the search answer gives 25 and 20, so
        // 25 at ten a page is 3 pages and place 20, counted from 0, is on page 20 / 10 + 1 = 3.
        String responses = LOGIN + "gap b:0 b:0 s:2 s:0" + players("hero", "bob") + "\n"
                + "gap b:0 b:0 s:25 s:20" + players("bob") + "\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            communications(game, "Игроки");
            assertTrue(game.awaitRequest("gap").startsWith("a=gap&nores=0&pl=0&c="));
            game.awaitText("bob");
            // The user's own row opens no menu.
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            assertFalse(game.get(MenuHandler.class).isActive());

            fillFromMenu(game, "Найти игрока", "bob");
            // A search asks pl=-1, not a page, and puts the name last; the server's place chooses
            // the page.
            assertTrue(game.awaitRequest("gap&nores=0&pl=-1").endsWith("&n=bob"));
            // The reply tells the page the player is on: place 20 of 25, ten a page.
            game.awaitText("Стр. 3 из 3");
        }
    }

    @Test
    public void friendBecomesAViceWithTheChosenLimitsAndARequestIsAccepted() throws Exception {
        // After the names come four values per player; alice's second and third become 1 and 5
        // once she is a vice, and bob's first drops to 0 once his request is accepted, which
        // removes "(заявка)".
        String responses = LOGIN + "gufl b:0 b:0 s:2" + players("alice", "bob") + " b:0 b:0 i:0 b:0 b:1 b:0 i:0 b:0\n"
                + "mfvl b:0 b:0 s:2" + players("alice", "bob") + " b:0 b:1 i:5 b:0 b:1 b:0 i:0 b:0\n"
                + "acfr b:0 b:0 s:2" + players("alice", "bob") + " b:0 b:1 i:5 b:0 b:0 b:0 i:0 b:0\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            communications(game, "Друзья");
            assertTrue(game.awaitRequest("gufl").startsWith("a=gufl&nores=0&pl=0&c="));
            game.awaitText("(заявка)");

            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.choose("Назначить заместителем");
            game.awaitText("Клановые");
            // Forbids the clan actions (1) and sending messages (4).
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.key(KeyEvent.KEYCODE_DPAD_DOWN);
            game.key(KeyEvent.KEYCODE_DPAD_DOWN);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.key(KeyEvent.KEYCODE_MENU);
            assertTrue(game.awaitRequest("mfvl").startsWith("a=mfvl&nores=0&n=alice&l=5&pl=0&c="));
            game.awaitText("(заместитель)");

            // Moves from alice to bob, the row with the pending request.
            game.key(KeyEvent.KEYCODE_DPAD_DOWN);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.choose("Принять заявку");
            assertTrue(game.awaitRequest("acfr").startsWith("a=acfr&nores=0&n=bob&pl=0&c="));
            game.await("no request left", () -> !game.shownText().contains("(заявка)"));
        }
    }

    @Test
    public void smilesListEveryRegisteredSmileOnceWithItsTexts() throws Exception {
        try (GameHarness game = GameHarness.loggedIn(LOGIN)) {
            // As the activity's onCreate does again after a restart in the same process.
            SmilesLoader.load();
            communications(game, "Смайлы");
            game.awaitText(":восток");
            // A smile's texts are listed one under the other.
            assertTrue(game.shownText().contains(":east\n:восток"));
            // Two parts mean ":gold" appears exactly once, so the second load added no copy.
            assertEquals(2, game.shownText().split(":gold").length);
        }
    }

    /**
     * Players as PlayerHelper reads them: a count, then name, type, colour, online flag, period.
     */
    static String players(String... names) {
        StringBuilder text = new StringBuilder(" b:" + names.length);
        for (String name : names) {
            // Every player gets the same type, empty colour, online flag and period; only the name
            // varies, after the count written first.
            text.append(" t:\"").append(name).append("\" s:0 t:\"\" b:1 i:60");
        }
        return text.toString();
    }

    /**
     * Every message shares the same date and zero flags; only id, author and text vary, so tests
     * find rows by author or text.
     */
    static String message(int id, String author, String text) {
        return " i:" + id + " t:\"" + author + "\" s:0 t:\"\" t:\"01.01 10:00\" b:0 b:0 t:\"" + text + "\"";
    }

    /**
     * Opens the map's menu, then "Общение" and the item in it.
     */
    static void communications(GameHarness game, String item) {
        // The map's own bottom buttons are set once their texts are drawn.
        game.awaitText("Меню2");
        // Waiting for "Меню2" first lets the menu key reach the map's own menu.
        game.key(KeyEvent.KEYCODE_MENU);
        game.choose("Общение");
        game.choose(item);
    }

    /**
     * Opens the screen's menu, chooses the item and fills the form it opens.
     */
    static void fillFromMenu(GameHarness game, String item, String... texts) {
        // Used after a list has loaded; the form's fields are filled in the order given, then
        // confirmed.
        game.key(KeyEvent.KEYCODE_MENU);
        game.choose(item);
        game.type(texts);
        game.ok();
    }
}
