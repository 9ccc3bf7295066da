/*
 * Tests the forum's path from partitions to themes to messages, and the help's path from
 * partitions to entries, checking each request's ids and the text shown. Each request names the id
 * taken from the previous answer, so the scripted answers are chained: partition 3 leads to
 * themes, the created theme 6 leads to its messages.
 */
package wte.jobs;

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

/**
 * The forum, reached through "Общение", and the help, reached through the map's second menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHarness.QUALIFIERS, shadows = ShadowGameSurfaceView.class)
public class ForumJobsTest {
    private static final String LOGIN = "l " + GameHarness.USER_STATE + "\n";

    @Test
    public void newThemeInAPartitionThenAMessageInIt() throws Exception {
        // Partition "General" has id 3, its theme "rules" id 5, and the new theme id 6 comes back
        // first in the "aft" list; "gtm" gives an empty theme and "atm" the posted message.
        String responses = LOGIN + "gfp b:0 b:0 b:1 b:1 b:3 t:\"General\"\n"
                + "gfpt b:0 b:0 s:1 b:1 i:5 t:\"rules\" t:\"alice\" s:0 b:0 b:0\n"
                + "aft b:0 b:0 s:2 b:2 i:6 t:\"tournament\" t:\"hero\" s:0 b:0 b:0 i:5 t:\"rules\" t:\"alice\" s:0 b:0 b:0\n"
                + "gtm b:0 b:0 s:0 b:0\n"
                + "atm b:0 b:0 s:1 b:1" + CommunicationsJobsTest.message(1, "hero", "first") + "\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            CommunicationsJobsTest.communications(game, "Форум");
            assertTrue(game.awaitRequest("gfp").startsWith("a=gfp&nores=0&pl=0&c="));
            game.awaitText("General");
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            // The centre key on the only partition asks its themes with pid=3.
            assertTrue(game.awaitRequest("gfpt").startsWith("a=gfpt&nores=0&pid=3&se=&pl=0&c="));
            game.awaitText("rules");

            CommunicationsJobsTest.fillFromMenu(game, "Создать тему", "tournament");
            // The new theme names its partition twice, as tpid and as the list's pid.
            assertTrue(game.awaitRequest("aft").startsWith("a=aft&nores=0&he=tournament&tpid=3&pid=3&se=&pl=0&c="));
            game.awaitText("tournament");

            // The user's own theme offers closing and deleting besides going to it.
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            // Waiting for "Закрыть" makes sure the theme's menu is open before choosing.
            game.awaitText("Закрыть");
            game.choose("Перейти");
            // tid=6 is the id the "aft" answer gave the new theme.
            assertTrue(game.awaitRequest("gtm").startsWith("a=gtm&nores=0&tid=6&pl=0&c="));
            CommunicationsJobsTest.fillFromMenu(game, "Написать", "first");
            assertTrue(game.awaitRequest("atm").startsWith("a=atm&nores=0&t=first&tid=6&pl=0&c="));
            game.awaitText("first");
        }
    }

    @Test
    public void helpPartitionOpensItsEntries() throws Exception {
        // Two help partitions, "Units" with id 1 and "Castles" with id 4; "ghpi" lists two
        // entries.
        String responses = LOGIN + "ghp b:0 b:0 b:2 b:2 b:1 t:\"Units\" b:4 t:\"Castles\"\n"
                + "ghpi b:0 b:0 b:2 s:1 t:\"walls\" s:2 t:\"towers\"\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            game.awaitText("Меню2");
            // On the map the back key opens the second menu, which holds "Справка".
            game.key(KeyEvent.KEYCODE_BACK);
            game.choose("Справка");
            assertTrue(game.awaitRequest("ghp").startsWith("a=ghp&nores=0&pl=0&c="));
            game.awaitText("Castles");
            // A player who cannot edit the help goes straight to the entries.
            game.key(KeyEvent.KEYCODE_DPAD_DOWN);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            // One key down picks the second partition, so pid=4.
            assertTrue(game.awaitRequest("ghpi").startsWith("a=ghpi&nores=0&pid=4"));
            game.awaitText("towers");
            assertTrue(game.shownText().contains("walls"));
            // Without "Добавить" the entry list offers no editing.
            assertFalse(game.shownText().contains("Добавить"));
        }
    }
}
