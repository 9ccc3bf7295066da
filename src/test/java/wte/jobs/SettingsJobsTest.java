package wte.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import fendelix.main.GameHarness;
import fendelix.main.ShadowGameSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import regent3000.application.RCanvasView;
import regent3000.application.canvas.RCanvas;

import wte.screens.ApplicationSettingsScreen;
import wte.storage.ApplicationSettings;
import wte.storage.StorageHandler;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHarness.QUALIFIERS, shadows = ShadowGameSurfaceView.class)
public class SettingsJobsTest {
    private static final String RESPONSES = "l " + GameHarness.USER_STATE;

    @Test
    public void settingsChangedOnTheLoginScreenApplyAtOnceAndSurviveARestart() throws Exception {
        // A first login stores the nick, so the next start shows the login menu with its settings.
        GameHarness.loggedIn(RESPONSES).close();

        try (GameHarness game = new GameHarness(RESPONSES, null)) {
            // Nick, password, log in, settings.
            for (int index = 0; index < 3; index++) {
                game.key(KeyEvent.KEYCODE_DPAD_DOWN);
            }
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.await("the settings", () -> game.screen() instanceof ApplicationSettingsScreen);

            // The fourth setting is the clicks delay, the fifth the frames per second.
            for (int index = 0; index < 3; index++) {
                game.key(KeyEvent.KEYCODE_DPAD_DOWN);
            }
            change(game, "150");
            game.key(KeyEvent.KEYCODE_DPAD_DOWN);
            change(game, "10");

            game.await("the clicks delay", () -> clicksDelay(game) == 150);
            // Frames come at least 100 ms apart: at most 11 in a second.
            assertTrue(framesInASecond(game) <= 11);
        }

        try (GameHarness game = new GameHarness(RESPONSES, null)) {
            ApplicationSettings settings = game.get(StorageHandler.class).get().applicationSettings;
            assertEquals(150, settings.clicksDelay);
            assertEquals(10, settings.fps);
            game.await("the stored clicks delay", () -> clicksDelay(game) == 150);
        }
    }

    /**
     * Opens the pointed setting's form through its menu, types the value and confirms it.
     */
    private static void change(GameHarness game, String value) {
        game.key(KeyEvent.KEYCODE_DPAD_CENTER);
        game.key(KeyEvent.KEYCODE_DPAD_CENTER);
        game.type(value);
        game.ok();
        // The confirm button is drawn once the confirmation holds the bottom buttons.
        game.awaitText("Подтвердить");
        game.key(KeyEvent.KEYCODE_MENU);
    }

    /**
     * The delay the screen view holds between two taps.
     */
    private static int clicksDelay(GameHarness game) {
        return ReflectionHelpers.getField(view(game), "clicksDelay");
    }

    private static RCanvasView view(GameHarness game) {
        return ReflectionHelpers.getField(game.get(RCanvas.class), "canvasView");
    }

    /**
     * Counts the frames posted within a second: each frame draws into a new texts list.
     */
    private static int framesInASecond(GameHarness game) {
        Object screen = ((ShadowGameSurfaceView) Shadow.extract(view(game))).getScreen();
        Object[] last = {ReflectionHelpers.getField(screen, "shownTexts")};
        int[] frames = {0};
        long end = System.currentTimeMillis() + 1000;
        game.await("a second", () -> {
            Object shown = ReflectionHelpers.getField(screen, "shownTexts");
            if (shown != last[0]) {
                last[0] = shown;
                frames[0]++;
            }
            return System.currentTimeMillis() >= end;
        });
        return frames[0];
    }
}
