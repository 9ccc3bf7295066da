/*
 * Tests events that come from outside the screens' own menus: a header notification leading to the
 * chat and a moderator's ban, a login answer that sends the player to the update page, and a lost
 * connection offered for reconnecting. Screens are checked by their type through game.screen(),
 * and the harness's server is stopped and replaced within one test.
 */
package wte.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import fendelix.main.GameHarness;
import fendelix.main.ShadowGameSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import regent3000.application.RApplication;
import regent3000.drawing.RRectangle;

import stubs.StandInServer;

import wte.common.Coder;
import wte.header.HeaderNotifications;
import wte.map.global_map.GlobalMapScreen;
import wte.screens.ChatScreen;
import wte.screens.LoginScreen;
import wte.screens.PlainTextScreen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHarness.QUALIFIERS, shadows = ShadowGameSurfaceView.class)
public class GameEventsJobsTest {
    @Test
    public void theChatNotificationOpensTheChatWhereAModeratorBansAnAuthorThroughTheBanForm() throws Exception {
        // A moderator (user type 4) whose login answer announces new chat messages (bit 16).
        String responses = "l b:0 b:16"
                + GameHarness.USER_STATE.substring(7).replace(" s:0 s:0 i:0 s:500", " s:4 s:0 i:0 s:500")
                + "\ngme b:0 b:0 s:1 b:1 i:5 t:\"villain\" s:0 t:\"\" t:\"01.01\" b:1 b:0 t:\"cheap gold\""
                + "\nban b:0 b:0";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            HeaderNotifications notifications = game.get(HeaderNotifications.class);
            // The icon rectangles exist only once the header has been drawn, so the test waits
            // before reading them.
            game.await("the icon", () -> ReflectionHelpers.getField(notifications, "imageRectangles") != null);
            RRectangle icon = ((RRectangle[]) ReflectionHelpers.getField(notifications, "imageRectangles"))[0];
            // Taps the middle of the first icon.
            game.tap(icon.x + icon.width / 2, icon.y + icon.height / 2);

            assertTrue(game.awaitRequest("gme").contains("&t=1&"));
            game.await("the chat", () -> game.screen() instanceof ChatScreen);
            game.awaitText("villain");
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.choose("Забанить автора");
            game.choose("Другая причина");
            // The other-reason form takes the days and the reason, sent as d=3 and re=spam.
            game.type("3", "spam");
            game.ok();

            // awaitRequest's result serves as the failure message; lastRequest supplies the text
            // checked.
            assertTrue(game.awaitRequest("ban"), game.lastRequest("ban").endsWith("&us=" + Coder.encode("villain")
                    + "&d=3&re=" + Coder.encode("spam") + "&pl=0&c=0"));
            game.await("the answer", () -> game.shownText().contains("Успешно"));
        }
    }

    @Test
    public void theLoginScreenShowsTheChangesAndAnOldClientAnswerOpensTheUpdateUrl() throws Exception {
        // The server answers the login with answer type 13, an old client.
        try (GameHarness game = new GameHarness("l b:13 b:0", null)) {
            // Past the six registration buttons to the first item of the bottom menu, the version.
            for (int index = 0; index < 6; index++) {
                game.key(KeyEvent.KEYCODE_DPAD_DOWN);
            }
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.await("the changes", () -> game.screen() instanceof PlainTextScreen);
            game.awaitText("пиктограммами");
            game.key(KeyEvent.KEYCODE_BACK);
            game.await("the login screen", () -> game.screen() instanceof LoginScreen);

            // Up from the bottom menu to the last buttons: "I have an account", then log in.
            game.key(KeyEvent.KEYCODE_DPAD_UP);
            game.key(KeyEvent.KEYCODE_DPAD_UP);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.fill("hero", "secret1");
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.awaitRequest("l");
            game.awaitText("Обновить");

            // The activity is kept before the menu key closes the game, since RApplication then
            // holds null and the started intent is read from the kept activity.
            Activity activity = game.get(RApplication.class).activity;
            game.key(KeyEvent.KEYCODE_MENU);
            game.await("the game to close", () -> game.get(RApplication.class).activity == null);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // The old-client answer opens the update address in a viewer.
            assertEquals("http://client-update.example", intent.getDataString());
        }
    }

    @Test
    public void aNetworkErrorOffersReconnectingAndReconnectingLogsIn() throws Exception {
        // No answers are scripted: the server is stopped before the login.
        try (GameHarness game = new GameHarness("", null)) {
            // With the stand-in stopped the login cannot connect.
            game.server().stop();
            for (int index = 0; index < 4; index++) {
                game.key(KeyEvent.KEYCODE_DPAD_DOWN);
            }
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.fill("hero", "secret1");
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.awaitText("Переподключиться?");

            // The server is back on its port: confirming logs in again, silently.
            try (StandInServer server = new StandInServer(game.server().getPort(), "l " + GameHarness.USER_STATE, null)) {
                server.start();
                game.key(KeyEvent.KEYCODE_MENU);
                game.await("the map", () -> game.screen() instanceof GlobalMapScreen);
                // The reconnect sends the login again with the name typed before, as the first
                // request the new server sees.
                assertTrue(server.getRequests().get(0).startsWith("a=l&nores=0&u=hero&"));
            }
        }
    }
}
