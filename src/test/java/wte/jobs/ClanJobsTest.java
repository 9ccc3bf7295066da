/*
 * Runs the clan screens on a logged-in GameHarness: joining, leaving and founding a clan, member
 * rights and exclusion, the profile and invitations, the treasury and a building upgrade, clan
 * lands and the clan room, and giving items to members. The state helper patches the login state
 * with a clan, a user type and units, while unit, item and MAP build the typed fields of reply
 * lines. Rows are found by reading the shown screen's components and dataScroller fields through
 * reflection. row looks a name up with indexOf, rowAt waits until the list is long enough, and
 * pick steps the scroller's pointer there before pressing center. The harness answers
 * asynchronously, so each step waits with await, awaitText or awaitRequest before it checks
 * anything.
 */
package wte.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fendelix.main.GameHarness;
import fendelix.main.ShadowGameSurfaceView;

import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.scrolling.RDataScroller;

import wte.common.Coder;
import wte.common.GameState;
import wte.map.global_map.GlobalMapScreen;
import wte.screens.ClanBuildingScreen;
import wte.screens.ClanRoomUnitsScreen;
import wte.screens.ClanScreen;
import wte.screens.ClanUserRightsScreen;
import wte.screens.ClanUsersScreen;
import wte.screens.MultiSelectFromListScreen;
import wte.screens.SelectUnitsScreen;
import wte.storage.StorageHandler;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHarness.QUALIFIERS, shadows = ShadowGameSurfaceView.class)
public class ClanJobsTest {
    /** 121 landscape cells around the shown cell, no players, units or objects. */
    static final String MAP = "s:0 ".repeat(121) + "b:0 s:0 b:0";
    static final int DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
    static final int CENTER = KeyEvent.KEYCODE_DPAD_CENTER;
    /** The left bottom button: confirms a confirmation, opens a screen's menu. */
    static final int LEFT_BUTTON = KeyEvent.KEYCODE_MENU;

    @Test
    public void invitationAcceptedThenClanLeftAndNewClanCreated() throws Exception {
        // Logs in with no clan and user type 0. The gpci reply lists one invitation, from "Guild".
        String responses = "l " + state("", 0, "b:0") + "\ngpci b:0 b:0 s:1 b:1 t:\"Guild\"\naci b:0 b:0\n"
                + "lcl b:0 b:0\ncrcl b:0 b:0\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            GameState state = game.get(GameState.class);
            openClan(game);
            row(game, "Приглашения в клан");
            // pl=0 asks for the first page, and c is the page size read from StorageHandler, so
            // the expected query follows whatever size the storage reports.
            assertEquals("a=gpci&nores=0&pl=0&c=" + pageSize(game), game.awaitRequest("gpci"));
            game.awaitText("Guild");
            rowAt(game, 0);
            game.choose("Принять");
            game.key(LEFT_BUTTON);
            assertEquals("a=aci&nores=0&n=" + Coder.encode("Guild"), game.awaitRequest("aci"));
            // Waits for both the screen and the clan name, since the reply is applied after the
            // request is seen.
            game.await("the clan's menu", () -> game.screen() instanceof ClanScreen && "Guild".equals(state.userClanName));

            row(game, "Выйти из клана");
            game.key(LEFT_BUTTON);
            game.awaitRequest("lcl");
            game.key(CENTER);
            // Leaving the clan sets the name to an empty string, not null.
            assertEquals("", state.userClanName);

            // Creating costs 500 gold and 10 crystals, taken once the server agrees.
            row(game, "Создать клан");
            game.type("Order");
            game.ok();
            assertEquals("a=crcl&nores=0&n=" + Coder.encode("Order"), game.awaitRequest("crcl"));
            game.await("the new clan", () -> "Order".equals(state.userClanName));
            // The price is taken only after crcl succeeds, leaving 500 gold and 40 crystals.
            assertEquals(500, state.gold);
            assertEquals(40, state.crystals);
            // The founder gains user type 16, the type the leader tests log in with.
            assertTrue(state.hasUserType(16));
        }
    }

    @Test
    public void leaderChangesMemberRightsThenExcludesHim() throws Exception {
        // User type 16 makes hero the leader. The gcl reply lists two members: hero and bob.
        String responses = "l " + state("Guild", 16, "b:0")
                + "\ngcl b:0 b:0 b:2 b:2 t:\"hero\" b:1 s:0 s:10 s:10 t:\"bob\" b:0 s:5 s:12 s:9\ncucr b:0 b:0\n"
                + "expc b:0 b:0 b:1 b:1 t:\"hero\" b:1 s:0 s:10 s:10\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            openClan(game);
            row(game, "Участники клана");
            game.awaitText("bob");
            // bob is row 1, after hero.
            rowAt(game, 1);
            game.choose("Изменить права");
            game.await("the rights", () -> game.screen() instanceof ClanUserRightsScreen);
            // bob holds 1 and 4; adding 8, the fourth right, makes 13.
            rowAt(game, 3);
            game.key(LEFT_BUTTON);
            assertEquals("a=cucr&nores=0&tar=" + Coder.encode("bob") + "&r=13", game.awaitRequest("cucr"));
            game.key(CENTER);
            // Back from the rights to the member list, where bob is still at row 1.
            game.key(KeyEvent.KEYCODE_BACK);

            rowAt(game, 1);
            game.choose("Исключить");
            game.key(LEFT_BUTTON);
            // The exclusion carries the page too. Its expc reply is the refreshed list, which
            // holds hero alone, so bob disappears.
            assertEquals("a=expc&nores=0&n=" + Coder.encode("bob") + "&pl=0&c=" + pageSize(game),
                    game.awaitRequest("expc"));
            game.await("bob gone", () -> !game.shownText().contains("bob"));
        }
    }

    @Test
    public void leaderEditsProfileThenInvitesAndCancelsInvitation() throws Exception {
        // The gcp reply's text fields are the leader's nick and the "Ancient" description; ccpi
        // replaces the description.
        String responses = "l " + state("Guild", 16, "b:0")
                + "\ngcp b:0 b:0 s:120 t:\"hero\" b:3 b:20 t:\"Ancient\" s:2020 b:1 b:2 b:3 b:4 b:5\nccpi b:0 b:0\n"
                + "gci b:0 b:0 s:1 b:1 t:\"carl\"\ninpc b:0 b:0 s:2 b:2 t:\"carl\" t:\"dave\"\n"
                + "cci b:0 b:0 s:1 b:1 t:\"dave\"\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            openClan(game);
            row(game, "Профиль клана");
            assertEquals("a=gcp&nores=0&n=" + Coder.encode("Guild"), game.awaitRequest("gcp"));
            game.awaitText("Ancient");
            row(game, "Описание");
            game.type("Renewed");
            game.ok();
            assertEquals("a=ccpi&nores=0&t=" + Coder.encode("Renewed"), game.awaitRequest("ccpi"));
            game.awaitText("Renewed");
            // Leaves the profile for the clan's menu.
            game.key(KeyEvent.KEYCODE_BACK);

            row(game, "Приглашения в клан");
            game.awaitText("carl");
            // The menu's first item invites: a nick form.
            game.key(LEFT_BUTTON);
            game.key(CENTER);
            game.type("dave");
            game.ok();
            // Both inpc and cci send the first page again, so one suffix serves both assertions.
            String c = "&pl=0&c=" + pageSize(game);
            assertEquals("a=inpc&nores=0&n=" + Coder.encode("dave") + c, game.awaitRequest("inpc"));
            // The inpc reply lists carl and dave, which makes carl row 0.
            game.awaitText("dave");
            // carl's menu: the first item cancels his invitation, after a confirmation.
            rowAt(game, 0);
            game.key(CENTER);
            game.key(LEFT_BUTTON);
            assertEquals("a=cci&nores=0&n=" + Coder.encode("carl") + c, game.awaitRequest("cci"));
            game.await("carl gone", () -> !game.shownText().contains("carl"));
        }
    }

    @Test
    public void treasuryDonationAndClanBuildingUpgrade() throws Exception {
        // The gcls reply holds the treasury of 1000 and one building, the "Hall", at level 2.
        String responses = "l " + state("Guild", 16, "b:0")
                + "\ngcls b:0 b:0 i:1000 i:20 b:0 b:1 b:1 t:\"Hall\" b:2 b:1 i:10 i:15 i:300\ndct b:0 b:0\n"
                + "upcb b:0 b:0 i:600 i:20\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            GameState state = game.get(GameState.class);
            openClan(game);
            row(game, "Состояние клана");
            game.awaitRequest("gcls");
            row(game, "Казна");
            game.type("300");
            game.ok();
            assertEquals("a=dct&nores=0&gc=300", game.awaitRequest("dct"));
            // 1000 gold less the 300 donated.
            game.await("the gold given", () -> state.gold == 700);
            // Dismisses the donation's message before the building row is chosen.
            game.key(CENTER);

            // The treasury holds 1300 now; level 3 of the hall costs 300 of it.
            row(game, "Hall");
            game.await("the building", () -> game.screen() instanceof ClanBuildingScreen);
            game.key(CENTER);
            game.key(LEFT_BUTTON);
            assertEquals("a=upcb&nores=0&ty=1", game.awaitRequest("upcb"));
            // The upcb reply brings 600 as the next level's cost and 1000 as the treasury, that is
            // 1300 − 300.
            game.await("the next level's cost", () -> game.shownText().contains("600"));
            assertTrue(game.shownText(), game.shownText().contains("1000"));
        }
    }

    @Test
    public void landVisitedThenChosenUnitsSentAndGivenUnitReturned() throws Exception {
        // Two of hero's units standing at 30, 40, led by their count b:2. The trailing space keeps
        // MAP's first field apart from the last unit field.
        String landUnits = "b:2" + unit(101, 30, 40) + unit(102, 30, 40) + " ";
        String responses = "l " + state("Guild", 0, "b:0")
                + "\ngcll b:0 b:0 b:1 b:1 i:5 t:\"Guild\" s:30 s:40 s:7\nscl b:0 b:0 s:30 s:40 b:20 " + landUnits + MAP
                + "\ntucl b:0 b:0\ngcluu b:0 b:0 b:1 i:101 b:3\nrucl b:0 b:0\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            GameState state = game.get(GameState.class);
            openClan(game);
            row(game, "Клановые земли");
            assertEquals("a=gcll&nores=0&pl=0&c=" + pageSize(game), game.awaitRequest("gcll"));
            rowAt(game, 0);
            game.choose("Перейти к земле");
            assertEquals("a=scl&nores=0&li=5", game.awaitRequest("scl"));
            // Once the land is shown, roomId in the state is -2.
            game.await("the land", () -> game.screen() instanceof GlobalMapScreen && state.roomId == -2);
            // Mana comes from the b:20 field of the scl reply.
            assertEquals(20, state.mana);

            // From the land: two units chosen, 6 mana each.
            openClan(game);
            row(game, "Клановые земли");
            rowAt(game, 0);
            game.choose("Отправить юнитов");
            chooseBothUnits(game);
            game.key(LEFT_BUTTON);
            // 102 comes first because the chooser starts on it; see chooseBothUnits.
            assertEquals("a=tucl&nores=0&un=102,101&li=5", game.awaitRequest("tucl"));
            // 20 mana less 6 for each of the two units leaves 8, and hero has no units left.
            game.await("the units gone", () -> state.mana == 8 && state.getUserUnits().isEmpty());
            // Dismisses the message so the left button below reaches the land's menu again.
            game.key(CENTER);

            game.key(LEFT_BUTTON);
            game.choose("Вернуть юнитов");
            game.await("the given units", () -> game.screen() instanceof SelectUnitsScreen);
            game.key(CENTER);
            confirmUnits(game);
            // Only 101 is listed by gcluu, so it is the one returned.
            assertEquals("a=rucl&nores=0&un=101", game.awaitRequest("rucl"));
        }
    }

    @Test
    public void chosenUnitsSentToClanRoomWithTheirCounts() throws Exception {
        // This time hero owns units 101 and 102 at 10, 10 before going to the room.
        String responses = "l " + state("Guild", 16, "b:2" + unit(101, 10, 10) + unit(102, 10, 10))
                + "\ngclri b:0 b:0 b:2 b:5\nsucr b:0 b:0 i:900 s:5 s:5 b:9 b:0 " + MAP + "\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            GameState state = game.get(GameState.class);
            openClan(game);
            row(game, "Клановая комната");
            game.awaitRequest("gclri");
            row(game, "Отправить юнитов");
            chooseBothUnits(game);
            game.await("the room units", () -> game.screen() instanceof ClanRoomUnitsScreen);
            // Row 0 is 102, the first unit chosen. Its count is set to 3, while 101 keeps 1,
            // giving cs=3,1.
            rowAt(game, 0);
            game.type("3");
            game.ok();
            // 4 units at 10 gold.
            game.key(LEFT_BUTTON);
            game.key(LEFT_BUTTON);
            assertEquals("a=sucr&nores=0&un=102,101&cs=3,1", game.awaitRequest("sucr"));
            game.await("the room", () -> game.screen() instanceof GlobalMapScreen && state.roomId == 900);
            // 3 + 1 = 4 units at 10 gold each takes 40 from 1000. Mana 9 is the b:9 of the sucr
            // reply.
            assertEquals(960, state.gold);
            assertEquals(9, state.mana);
        }
    }

    @Test
    public void itemsGivenToClanMemberChosenAmongOthersOneOrSeveralAtOnce() throws Exception {
        // One page of three items, 55, 56 and 57, used both to list the items and to answer ticp.
        String page = "s:3 b:3" + item(55) + item(56) + item(57) + "\n";
        String responses = "l " + state("Guild", 0, "b:0") + "\nguil b:0 b:0 " + page
                + "gcm b:0 b:0 b:3 t:\"hero\" t:\"bob\" t:\"carl\"\nticp b:0 b:0 " + page;
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            // Waits for the map's frame before the menu key is pressed.
            game.awaitText("Меню2");
            game.key(LEFT_BUTTON);
            game.choose("Ваши вещи");
            game.awaitRequest("guil");
            rowAt(game, 0);
            game.choose("Передать игроку клана");
            game.awaitRequest("gcm");
            game.await("the members", () -> game.screen() instanceof ClanUsersScreen && game.shownText().contains("carl"));
            // The member list leaves out hero, the user himself.
            assertFalse(game.shownText().contains("hero"));
            row(game, "carl");
            game.key(LEFT_BUTTON);
            // Only the start of the query is fixed; whatever follows the nick is not checked.
            assertTrue(game.awaitRequest("ticp").startsWith("a=ticp&nores=0&it=55&n=" + Coder.encode("carl") + "&"));

            // Several at once on the multi-select: all of the page, then the middle one left out.
            game.key(CENTER);
            game.key(LEFT_BUTTON);
            game.choose("Передать несколько вещей");
            game.await("the multi-select", () -> game.screen() instanceof MultiSelectFromListScreen);
            // The central bottom button chooses all of the page, and row 1 then takes out 56.
            game.tap(240, 790); // the central bottom button
            rowAt(game, 1);
            game.key(LEFT_BUTTON);
            row(game, "carl");
            game.key(LEFT_BUTTON);
            // lastRequest is polled because this is the second ticp of the test, and awaitRequest
            // already consumed the first.
            game.await("the items given", () -> game.lastRequest("ticp").startsWith("a=ticp&nores=0&it=55,57&n="));
        }
    }

    private static String item(int id) {
        // One item of this id. The six b:1 and three b:0 fields are the same for every item here.
        return " i:" + id + " b:1 b:1 b:1 b:1 b:1 b:1 b:0 b:0 b:0";
    }

    /**
     * hero (id 7) of the clan with the user type and units ("b:0" for none), hints off.
     */
    static String state(String clan, int userType, String units) {
        // The first replace sets the clan name after hero's nick. The second sets the user type
        // and appends the units in place of the login state's "b:0" unit list. Both match the
        // exact text of USER_STATE, so a change to that string leaves the state unpatched.
        return GameHarness.USER_STATE.replace("t:\"hero\" t:\"\"", "t:\"hero\" t:\"" + clan + "\"")
                .replace("s:0 s:0 i:0 s:500 b:0 b:0", "s:" + userType + " s:0 i:2 s:500 b:0 " + units);
    }

    /**
     * A living level 1 unit of hero.
     */
    static String unit(int id, int x, int y) {
        // i:7 is hero's id as owner, followed by the position and the remaining fixed fields.
        return " i:" + id + " i:7 b:2 s:" + x + " s:" + y + " s:1 i:0 s:5 s:5 s:50 s:50 b:0 s:0 b:0 b:0 b:0 b:0 i:0";
    }

    static int pageSize(GameHarness game) {
        // Rows per page as the app's storage reports it, the c parameter of paged requests.
        return game.get(StorageHandler.class).getElementsPerPageCount();
    }

    /**
     * From the map, once its frame is shown (its right button "Меню2").
     */
    static void openClan(GameHarness game) {
        // Waits for the map's frame so that the back key reaches the map, not the login flow.
        game.awaitText("Меню2");
        game.key(KeyEvent.KEYCODE_BACK);
        game.choose("Клан");
        game.await("the clan", () -> game.screen() instanceof ClanScreen);
    }

    /**
     * Chooses the shown list's row with this name, once the list holds it.
     */
    static void row(GameHarness game, String name) {
        // The lookup runs twice, once inside the wait and once for the index, since the list may
        // fill in between.
        game.await("the row " + name, () -> indexOf(game, name) >= 0);
        rowAt(game, indexOf(game, name));
    }

    static void rowAt(GameHarness game, int index) {
        // Waits until the shown screen has more than index components, so pick never aims past the
        // end.
        game.await("the rows", () -> ((RDrawableComponent[]) field(game, "components")).length > index);
        pick(game, (RDataScroller) field(game, "dataScroller"), index);
    }

    /**
     * Moves the scroller's pointer to the row and chooses it.
     */
    static void pick(GameHarness game, RDataScroller scroller, int index) {
        // At most 20 steps up or down toward the row. The assertion after the loop fails if the
        // pointer never got there.
        for (int step = 0; step < 20 && scroller.getSelectedComponentIndex() != index; step++) {
            game.key(scroller.getSelectedComponentIndex() < index ? DOWN : KeyEvent.KEYCODE_DPAD_UP);
        }
        assertEquals(index, scroller.getSelectedComponentIndex());
        game.key(CENTER);
    }

    /**
     * On the unit chooser with units 101 and 102, pointing at 102: chooses 102, then 101, and
     * confirms.
     */
    static void chooseBothUnits(GameHarness game) {
        game.await("the unit chooser", () -> game.screen() instanceof SelectUnitsScreen);
        game.key(CENTER);
        // From 102 the left key moves to 101 in the chooser's grid.
        game.key(KeyEvent.KEYCODE_DPAD_LEFT);
        game.key(CENTER);
        confirmUnits(game);
    }

    /**
     * The chooser's central bottom button.
     */
    static void confirmUnits(GameHarness game) {
        // Screen coordinates fitting the layout under GameHarness.QUALIFIERS.
        game.tap(240, 790);
    }

    private static int indexOf(GameHarness game, String name) {
        RDrawableComponent[] rows = (RDrawableComponent[]) field(game, "components");
        for (int index = 0; index < rows.length; index++) {
            // Names are compared exactly, and the first matching row wins.
            if (rows[index].getName().equals(name)) {
                return index;
            }
        }
        // -1 keeps row's wait going until a row with this name is shown.
        return -1;
    }

    /**
     * A field of the shown screen.
     */
    static Object field(GameHarness game, String name) {
        // Walks up the class chain, so fields declared in a base screen class are found too.
        // setAccessible opens private ones.
        for (Class<?> type = game.screen().getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(game.screen());
            } catch (NoSuchFieldException ex) {
                // on to the superclass
            } catch (IllegalAccessException ex) {
                // The field was found but could not be read; this is wrapped as unchecked so
                // callers need no throws clause.
                throw new IllegalStateException(ex);
            }
        }
        // Reached when no class in the chain declares the field.
        throw new IllegalStateException("no field " + name);
    }
}
