/*
 * Drives the arena, mass arena, challenge cup and arena list flows through a GameHarness logged in
 * as hero with units 101 and 102. Each test scripts the server's replies as lines of typed fields,
 * one line per action name, and presses keys and menu items as a user would. It then checks the
 * exact request text sent and waits for the screen and GameState that the reply produces. The
 * navigation and unit-choosing helpers come from ClanJobsTest, and army opens an item under Войска
 * from the map.
 */
package wte.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static wte.jobs.ClanJobsTest.CENTER;
import static wte.jobs.ClanJobsTest.LEFT_BUTTON;
import static wte.jobs.ClanJobsTest.MAP;
import static wte.jobs.ClanJobsTest.chooseBothUnits;
import static wte.jobs.ClanJobsTest.confirmUnits;
import static wte.jobs.ClanJobsTest.field;
import static wte.jobs.ClanJobsTest.pageSize;
import static wte.jobs.ClanJobsTest.pick;
import static wte.jobs.ClanJobsTest.row;
import static wte.jobs.ClanJobsTest.rowAt;
import static wte.jobs.ClanJobsTest.unit;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fendelix.main.GameHarness;
import fendelix.main.ShadowGameSurfaceView;

import regent3000.drawing.scrolling.RDataScroller;

import wte.arena.created.CreatedArenaScreen;
import wte.common.GameState;
import wte.map.global_map.GlobalMapScreen;
import wte.screens.ArenaSettingsScreen;
import wte.screens.CCAttacksHistoryScreen;
import wte.screens.CCDefenseUnitsScreen;
import wte.screens.RoomInfoScreen;
import wte.screens.RoomsListScreen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHarness.QUALIFIERS, shadows = ShadowGameSurfaceView.class)
public class ArenaJobsTest {
    /** hero with units 101 and 102 at his castle. */
    private static final String LOGIN = "l " + ClanJobsTest.state("", 0, "b:2" + unit(101, 10, 10) + unit(102, 10, 10)) + "\n";
    /** The room record of bob's arena room 31 for two, then its settings with a bet of 50. */
    private static final String DUEL = "i:31 t:\"Duel\" t:\"bob\" b:2 b:0 t:\"12:00\"";
    private static final String DUEL_SETTINGS = " s:999 b:99 s:60 b:0 b:0 b:1 b:1 b:0 i:50";

    @Test
    public void arenaRoomCreatedWithSettingsAndChosenUnitsThenStarted() throws Exception {
        // The hero's new room 32, which appears in the crro reply and again inside the gcri reply.
        String pit = "i:32 t:\"Pit\" t:\"hero\" b:4 b:0 t:\"12:05\"";
        // There is one reply line per request, in the order the flow sends them: gcrl, grtl,
        // gfaut, crro, gcri, stcr. Here the gcrl reply lists no room, unlike the one-room list in
        // the join test.
        String responses = LOGIN + "gcrl b:0 b:0 b:1 s:0 b:0\ngrtl b:0 b:0 b:1 b:1 s:4 t:\"Pit\" b:0\ngfaut b:0 b:0 b:1 b:5\n"
                + "crro b:0 b:0 " + pit
                + "\ngcri b:0 b:0 b:2 b:2 t:\"hero\" t:\"bob\" " + pit + DUEL_SETTINGS
                + "\nstcr b:0 b:0 b:2 i:950 i:900 b:30 s:20 s:20 b:0 b:0 " + MAP + "\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            GameState state = game.get(GameState.class);
            army(game, "Арены");
            // The list asks for page 0, with a count equal to the page size the harness reports.
            assertEquals("a=gcrl&nores=0&rc=2&pl=0&c=" + pageSize(game), game.awaitRequest("gcrl"));
            game.key(LEFT_BUTTON);
            game.choose("Создать комнату");
            game.awaitRequest("grtl");
            // The only room type offered is Pit, so the first row picks it.
            rowAt(game, 0);
            game.await("the arena settings", () -> game.screen() instanceof ArenaSettingsScreen);
            // A fixed army's unit of level 0 is refused; off again, the army may hold 36.
            RDataScroller settings = (RDataScroller) field(game, "mainScroller");
            pick(game, settings, 0);
            pick(game, settings, 1);
            // The second pick is the one that sends gfaut.
            game.awaitRequest("gfaut");
            game.key(CENTER);
            game.type("0", "1");
            game.ok();
            game.awaitText("Недопустимый уровень юнитов");
            game.key(CENTER);
            game.key(KeyEvent.KEYCODE_BACK);
            pick(game, settings, 0);
            // The bet is the last setting.
            pick(game, settings, 8);
            game.type("100");
            game.ok();
            game.key(LEFT_BUTTON);
            chooseBothUnits(game);
            // The request carries the units in the order chosen; mul and tt come from the room's
            // settings 999 and 60, muc is 36 with the fixed army off, and b is the typed bet of
            // 100.
            assertEquals("a=crro&nores=0&un=102,101&rti=4&mul=999&muc=36&tt=60&ur=0&res=0&scr=1&ren=1&fa=0&b=100",
                    game.awaitRequest("crro"));
            // Gold drops to 900 once the bet of 100 is paid.
            game.await("the new room", () -> game.screen() instanceof RoomInfoScreen && state.gold == 900);
            game.awaitText("Ставка 100");

            // Alone in an arena room the creator cannot start; once bob has joined he can.
            game.key(LEFT_BUTTON);
            game.choose("Обновить");
            // crid is the new room's id, 32.
            assertEquals("a=gcri&nores=0&crid=32&rc=2&pl=0&c=" + pageSize(game), game.awaitRequest("gcri"));
            // The gcri reply now lists two players, so the second one has joined.
            game.awaitText("bob");
            game.key(LEFT_BUTTON);
            game.choose("Начать комнату");
            game.key(LEFT_BUTTON);
            assertEquals("a=stcr&nores=0&crid=32", game.awaitRequest("stcr"));
            // The stcr reply gives room id 950 and, through its b:30, mana 30.
            game.await("the started room", () -> game.screen() instanceof GlobalMapScreen && state.roomId == 950);
            assertEquals(30, state.mana);
        }
    }

    @Test
    public void roomJoinedWithTheTwoChosenUnitsThenLeft() throws Exception {
        // The duel's info lists only the other player, so the hero can join; lecr answers with the
        // rooms list again.
        String responses = LOGIN + "gcrl b:0 b:0 b:1 s:1 b:1 " + DUEL + "\ngcri b:0 b:0 b:2 b:1 t:\"bob\" " + DUEL
                + DUEL_SETTINGS + "\njocr b:0 b:0\nlecr b:0 b:0 b:1 s:1 b:1 " + DUEL + "\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            GameState state = game.get(GameState.class);
            String list = "&pl=0&c=" + pageSize(game);
            army(game, "Арены");
            game.awaitText("Duel");
            rowAt(game, 0);
            // crid 31 comes from the DUEL record.
            assertEquals("a=gcri&nores=0&crid=31&rc=2" + list, game.awaitRequest("gcri"));
            game.awaitText("bob");
            game.key(LEFT_BUTTON);
            game.choose("Присоединиться");
            // The chooser hands back 102 and 101 in the order chosen, the join sends their ids.
            chooseBothUnits(game);
            assertEquals("a=jocr&nores=0&un=102,101&crid=31", game.awaitRequest("jocr"));
            // Joining pays the duel's bet of 50, which leaves 950.
            game.await("the bet paid", () -> game.screen() instanceof RoomInfoScreen && state.gold == 950);
            game.awaitText("hero");

            game.key(LEFT_BUTTON);
            game.choose("Покинуть комнату");
            game.key(LEFT_BUTTON);
            assertEquals("a=lecr&nores=0&crid=31" + list, game.awaitRequest("lecr"));
            // Leaving brings gold back to 1000.
            game.await("the rooms list", () -> game.screen() instanceof RoomsListScreen && state.gold == 1000);
        }
    }

    @Test
    public void massArenaTakesTheChosenUnit() throws Exception {
        // The b:15 in the tuma reply becomes the mana, and unit 102 stands at 50, 50, followed by
        // the map.
        String responses = LOGIN + "tuma b:0 b:0 s:50 s:50 b:15 b:1" + unit(102, 50, 50) + " " + MAP + "\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            GameState state = game.get(GameState.class);
            army(game, "Массовая арена");
            row(game, "Отправить юнитов");
            game.key(CENTER);
            confirmUnits(game);
            assertEquals("a=tuma&nores=0&un=102", game.awaitRequest("tuma"));
            // A mass arena leaves roomId at -1.
            game.await("the mass arena", () -> game.screen() instanceof GlobalMapScreen && state.roomId == -1);
            assertEquals(49, state.crystals);
            assertEquals(15, state.mana);
        }
    }

    @Test
    public void challengeCupHistoryAttackAndNewDefense() throws Exception {
        // The room tail that both cup replies share: units 101 and 102 at 20, 20, then the map.
        String room = " i:1000 b:25 s:20 s:20 b:0 b:2" + unit(101, 20, 20) + unit(102, 20, 20) + " " + MAP;
        // Replies for the cup info, one history record, the attack room 960 and the defense room
        // 970.
        String responses = LOGIN + "gcci b:0 b:0 s:5 i:100 b:3 b:2 i:0 b:1 b:0 b:0 b:0\n"
                + "gccah b:0 b:0 s:1 b:1 t:\"bob\" t:\"hero\" s:4 b:1 t:\"10:00\"\n"
                + "sncca b:0 b:0 b:9 i:960" + room + "\nsnccd b:0 b:0 b:8 i:970" + room + "\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            GameState state = game.get(GameState.class);
            army(game, "Кубок Вызова");
            game.awaitRequest("gcci");
            row(game, "История атак и оборон");
            assertEquals("a=gccah&nores=0&pl=0&c=" + pageSize(game), game.awaitRequest("gccah"));
            // The history screen shows the attacker named in the gccah record.
            game.await("the history", () -> game.screen() instanceof CCAttacksHistoryScreen && game.shownText().contains("bob"));
            game.key(KeyEvent.KEYCODE_BACK);

            // An attack for place 4 with a new lineup.
            row(game, "Сразиться за");
            game.key(CENTER);
            confirmUnits(game);
            // The attack sends only the confirmed unit, 102.
            assertEquals("a=sncca&nores=0&ids=102&uou=0", game.awaitRequest("sncca"));
            game.await("the attack room", () -> game.screen() instanceof GlobalMapScreen && state.roomId == 960);

            army(game, "Кубок Вызова");
            row(game, "Организовать оборону");
            game.choose("Создать новую");
            chooseBothUnits(game);
            game.await("the defenders", () -> game.screen() instanceof CCDefenseUnitsScreen);
            rowAt(game, 1);
            game.key(LEFT_BUTTON);
            game.key(LEFT_BUTTON);
            assertEquals("a=snccd&nores=0&ids=102,101&ag=0,1", game.awaitRequest("snccd"));
            game.await("the defense room", () -> game.screen() instanceof GlobalMapScreen && state.roomId == 970);
        }
    }

    @Test
    public void arenasListShowsAnArenaThenTheOwnArena() throws Exception {
        // The first gas reply lists arena 77 for 8 with two players, shown as 2/8. The second,
        // starting b:2, gives the user's own arena 78 for 4 with only hero, shown as 1/4.
        String responses = LOGIN + "gas b:0 b:0 b:1 s:1 b:1 i:77 b:8 b:2 t:\"bob\" t:\"carl\"\n"
                + "gas b:0 b:0 b:2 i:78 b:4 b:1 t:\"hero\"\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            army(game, "Список арен");
            assertEquals("a=gas&nores=0&pl=0&c=" + pageSize(game), game.awaitRequest("gas"));
            game.awaitText("2/8");
            rowAt(game, 0);
            game.await("the arena", () -> game.screen() instanceof CreatedArenaScreen && game.shownText().contains("carl"));
            game.key(KeyEvent.KEYCODE_BACK);

            // The user is in an arena now: the state opens it instead of the list.
            game.key(LEFT_BUTTON);
            game.choose("Обновить");
            game.await("the own arena", () -> game.screen() instanceof CreatedArenaScreen && game.shownText().contains("1/4"));
            assertTrue(game.shownText().contains("hero"));
        }
    }

    @Test
    public void arenaCreatedWithTheChosenMaximumOfPlayers() throws Exception {
        // crar answers with arena 79 for 6, holding only hero.
        String responses = LOGIN + "gas b:0 b:0 b:1 s:0 b:0\ncrar b:0 b:0 i:79 b:6 b:1 t:\"hero\"\n";
        try (GameHarness game = GameHarness.loggedIn(responses)) {
            army(game, "Список арен");
            game.awaitRequest("gas");
            game.key(LEFT_BUTTON);
            game.choose("Создать арену");
            // The maximum starts at 2 before the first row is edited.
            game.awaitText("Макс. кол-во игроков: 2");
            rowAt(game, 0);
            game.type("6");
            game.ok();
            game.awaitText("Макс. кол-во игроков: 6");
            game.key(LEFT_BUTTON);
            // pmc carries the typed maximum.
            assertEquals("a=crar&nores=0&pmc=6", game.awaitRequest("crar"));
            game.await("the new arena", () -> game.screen() instanceof CreatedArenaScreen && game.shows("1/6"));
            assertTrue(game.shownText().contains("hero"));
        }
    }

    /**
     * The map's first menu, its army menu, then the item.
     */
    private static void army(GameHarness game, String item) {
        // Waiting for the map's menu label first makes the key presses land on the map screen.
        game.awaitText("Меню2");
        game.key(LEFT_BUTTON);
        game.choose("Войска");
        game.choose(item);
    }
}
