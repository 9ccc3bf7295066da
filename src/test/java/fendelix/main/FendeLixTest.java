package fendelix.main;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import regent3000.drawing.lightbox.ROldLightbox;

import wte.common.Coder;
import wte.map.NoviceRoomMapScreen;
import wte.map.global_map.GlobalMapScreen;
import wte.screens.LoginScreen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHarness.QUALIFIERS, shadows = ShadowGameSurfaceView.class)
public class FendeLixTest {
    /**
     * Each line names a request code and its answer, so the "r" and "l" requests both get a
     * successful login state.
     */
    private static final String RESPONSES = "r " + GameHarness.USER_STATE + "\nl " + GameHarness.USER_STATE + "\n";

    @Test
    public void registrationSendsNickEncodedPasswordAndEmailAndEntersTheGame() throws Exception {
        try (GameHarness game = new GameHarness(RESPONSES, null)) {
            // A first start has no stored nick: the login screen shows its registration buttons.
            assertTrue(game.screen() instanceof LoginScreen);
            game.fill("hero", "secret1", "hero@mail.example");
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);

            String request = game.awaitRequest("r");
            // The "&" on both sides pins exact values, so for example "u=heroX" would not match.
            assertTrue(request, request.contains("&u=hero&p=" + Coder.encode(Coder.encodePassword("secret1"))
                    + "&em=" + Coder.encode("hero@mail.example") + "&"));
            game.await("the novice room", () -> game.screen() instanceof NoviceRoomMapScreen);
        }
    }

    @Test
    public void loginChecksTheNickThenSendsLAndEntersTheMap() throws Exception {
        try (GameHarness game = new GameHarness(RESPONSES, null)) {
            for (int index = 0; index < 4; index++) {
                game.key(KeyEvent.KEYCODE_DPAD_DOWN);
            }
            // "I have an account": nick, password, log in.
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.fill("he", "secret1");
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.await("the nick error", () -> game.get(ROldLightbox.class).isShown());
            game.run(300);
            assertNull(game.lastRequest("l"));

            // Center closes the error, and two ups move from the log-in button back to the nick
            // field.
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.key(KeyEvent.KEYCODE_DPAD_UP);
            game.key(KeyEvent.KEYCODE_DPAD_UP);
            game.fill("hero");
            // fill already stepped down once, to the password field, so this one more down reaches
            // log in.
            game.key(KeyEvent.KEYCODE_DPAD_DOWN);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);

            assertTrue(game.awaitRequest("l").contains("&u=hero&p="));
            game.await("the map", () -> game.screen() instanceof GlobalMapScreen);
        }
    }
}
