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
import org.robolectric.util.ReflectionHelpers;

import regent3000.core.RList;
import regent3000.drawing.RRectangle;
import regent3000.drawing.lightbox.RLightbox;
import regent3000.drawing.lightbox.ROldLightbox;

import wte.attack.units.AttackUnitsScreen;
import wte.common.Coder;
import wte.common.Coordinates;
import wte.common.GameState;
import wte.screen.ScreensHandler;
import wte.screens.AttackHistoryEntryScreen;
import wte.screens.QuestsFilterScreen;
import wte.screens.UnitsListScreen;
import wte.screens.UserGiftInfoScreen;
import wte.units.Unit;

/**
 * Quests, achievements, gifts, rating, attack history and attack units, played through the
 * running game against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHarness.QUALIFIERS, shadows = ShadowGameSurfaceView.class)
public class ProgressJobsTest {
    /**
     * Hero with 3 coins of east and the hints switched off.
     */
    private static final String LOGIN = login(3, 0, "");
    private static final String PROFILE = "gup b:0 b:0 s:0 t:\"\" b:1 i:0 s:2020 b:1 b:2 b:3 b:4 b:5 t:\"Hi\"\n";
    /**
     * One available quest (id 31) paying 200 gold, or 40 gold for giving it up, for a task.
     */
    private static final String QUESTS = "s:1 b:1 i:31 b:1 i:40 b:1 i:200 s:1 b:3 t:\"Win a battle\"\n";

    @Test
    public void questsAreFilteredFulfilledAndGivenUp() throws Exception {
        try (GameHarness game = GameHarness.loggedIn(LOGIN + "guql b:0 b:0 " + QUESTS + "fuqu b:0 b:0 "
                + QUESTS + "requ b:0 b:0 " + QUESTS)) {
            game.key(KeyEvent.KEYCODE_BACK);
            game.choose("Задания");
            assertEquals("a=guql&nores=0&pl=0&c=10&qfi=1,2,3", game.awaitRequest("guql"));

            // The filter screen changes the screen's own filter: without items, the list is asked
            // again from its first page.
            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("Фильтр");
            game.await("the filter", () -> game.screen() instanceof QuestsFilterScreen);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.key(KeyEvent.KEYCODE_MENU);
            game.await("the filtered list", () -> game.lastRequest("guql").endsWith("&qfi=2,3"));

            // A task needs no object: it is fulfilled with object 0 and its reward added.
            game.choose("");
            game.choose("Выполнить");
            confirm(game);
            assertEquals("a=fuqu&nores=0&uqid=31&oid=0&pl=0&c=10&qfi=2,3", game.awaitRequest("fuqu"));
            game.await("the reward", () -> game.get(GameState.class).gold == 1200);

            game.choose("");
            game.choose("Отказаться");
            confirm(game);
            assertEquals("a=requ&nores=0&uqid=31&pl=0&c=10&qfi=2,3", game.awaitRequest("requ"));
            game.await("the refund", () -> game.get(GameState.class).gold == 1240);
        }
    }

    @Test
    public void ownAchievementsAreListedShownWithProgressAndUpdated() throws Exception {
        String achievements = "b:1 b:1 b:5 b:2 t:\"Warrior\"\n";
        try (GameHarness game = GameHarness.loggedIn(LOGIN + PROFILE + "gur b:0 b:0 s:12 " + achievements
                + "uur b:0 b:0 s:14 " + achievements + "guri b:0 b:0 t:\"Win battles\" b:2 s:15 i:57 b:3"
                + " t:\"Ten wins\" t:\"Fifty wins\" t:\"Hundred wins\"\n")) {
            openOwnProfile(game);
            game.choose("Достижения");
            assertEquals("a=gur&nores=0&n=hero&pl=0&c=10", game.awaitRequest("gur"));
            game.await("the coins", () -> game.get(GameState.class).coinsOfEast == 12);

            // The own progress value is read and shown on the row of the gained level.
            game.choose("");
            assertEquals("a=guri&nores=0&n=hero&rid=5", game.awaitRequest("guri"));
            game.awaitText("(57)");
            assertEquals(15, game.get(GameState.class).coinsOfEast);

            game.key(KeyEvent.KEYCODE_BACK);
            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("Обновить все достижения");
            assertEquals("a=uur&nores=0&n=hero&pl=0&c=10", game.awaitRequest("uur"));
            game.await("the coins", () -> game.get(GameState.class).coinsOfEast == 14);
        }
    }

    @Test
    public void giftsAreGivenForCoinsToAnotherPlayerAndDeletedFromTheOwnList() throws Exception {
        String gift = "s:1 b:1 i:77 b:2 t:\"rival\" t:\"today\" t:\"Thanks\"\n";
        try (GameHarness game = GameHarness.loggedIn(LOGIN + "gap b:0 b:0 s:1 s:0 b:1 t:\"rival\" s:0 t:\"\" b:1 i:0\n"
                + PROFILE + "gug b:0 b:0 " + gift + "ggi b:0 b:0\ndgi b:0 b:0 s:0 b:0\n")) {
            // Another player's gifts: gift 2 costs 2 of the 3 coins, then there are too few.
            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("Общение");
            game.choose("Игроки");
            game.choose("rival");
            game.choose("Профиль игрока");
            game.choose("Подарки");
            assertEquals("a=gug&nores=0&n=rival&pl=0&c=10", game.awaitRequest("gug"));
            giveSecondGift(game);
            game.type("Happy");
            game.ok();
            assertEquals("a=ggi&nores=0&n=rival&ty=2&te=" + Coder.encode("Happy"), game.awaitRequest("ggi"));
            game.await("the coins", () -> game.get(GameState.class).coinsOfEast == 1);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            giveSecondGift(game);
            game.awaitText("Недостаточно");
            assertEquals(1, game.server().getRequests().stream().filter(line -> line.startsWith("a=ggi&")).count());

            // The own gifts: a gift is deleted from its info screen and the page asked again.
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            for (int screen = 0; screen < 3; screen++) {
                game.key(KeyEvent.KEYCODE_BACK);
            }
            openOwnProfile(game);
            game.choose("Подарки");
            game.await("the own gifts", () -> game.lastRequest("gug").contains("&n=hero&"));
            game.choose("");
            game.await("the gift", () -> game.screen() instanceof UserGiftInfoScreen);
            game.awaitText("Thanks");
            game.key(KeyEvent.KEYCODE_MENU);
            confirm(game);
            assertEquals("a=dgi&nores=0&gid=77&n=hero&pl=0&c=10", game.awaitRequest("dgi"));
        }
    }

    @Test
    public void achievementsRatingIsPagedWithItsOwnRowLayout() throws Exception {
        String row = " s:120 t:\"rival\" b:1 b:2 b:3 b:4 s:90 t:\"hero\" b:0 b:0 b:1 b:0\n";
        try (GameHarness game = GameHarness.loggedIn(LOGIN + "gr b:0 b:0 s:12 s:0 b:2" + row
                + "gr b:0 b:0 s:12 s:10 b:2" + row)) {
            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("Рейтинг");
            game.choose("Рейтинг достижений");
            assertEquals("a=gr&nores=0&t=4&pl=0&c=10&n=", game.awaitRequest("gr"));
            game.awaitText("120");

            // The place of the page comes from the reply: its rows are numbered from 11.
            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("След. стр.");
            assertEquals("a=gr&nores=0&t=4&pl=10&c=10&n=", game.lastRequest("gr"));
            game.awaitText("12.");
        }
    }

    @Test
    public void attackHistoryListsAttacksAndShowsOneInDetail() throws Exception {
        try (GameHarness game = GameHarness.loggedIn(LOGIN + "gah b:0 b:0 s:1 b:1 s:2024 b:5 b:6 b:7 b:8 b:9"
                + " t:\"rival\" t:\"hero\" b:1 i:300 i:20 s:2 s:3\n")) {
            game.key(KeyEvent.KEYCODE_BACK);
            game.choose("История нападений");
            assertEquals("a=gah&nores=0&cl=0&pl=0&c=10", game.awaitRequest("gah"));
            game.choose("");
            game.await("the attack", () -> game.screen() instanceof AttackHistoryEntryScreen);
            game.awaitText("Нападающий: rival");
            assertTrue(game.shownText().contains("Победил нападающий"));
            assertTrue(game.shownText().contains("Потери защитника: 3"));
        }
    }

    /**
     * No screen of the game opens the attack units screen (20), so it is opened here through the
     * screens handler with the set type and parameters it reads; the pairing is played by touch.
     */
    @Test
    public void attackUnitsPairAttackersWithDefendersWithinTheLimit() throws Exception {
        try (GameHarness game = GameHarness.loggedIn(LOGIN)) {
            Unit[] attackers = {unit(1, 7), unit(2, 7), unit(3, 7)};
            Unit[] defenders = {unit(4, 8), unit(5, 8)};
            RList params = new RList(3);
            params.add(attackers);
            params.add(defenders);
            params.add(null);
            AttackUnitsScreen screen = game.get(AttackUnitsScreen.class);
            // Set before it is shown, so that no frame draws it without units.
            screen.set((short) 1, params);
            game.get(ScreensHandler.class).set((short) 20, (short) 1, params, true);
            game.await("the units", () -> game.screen() == screen
                    && ReflectionHelpers.getField(screen, "defenderRectangles") != null);

            RLightbox lightbox = game.get(RLightbox.class);
            tap(game, screen, "defenderRectangles", 0);
            game.await("the order of choice", () -> lightbox.isActive());
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);

            // Two defenders allow one skirmish: the paired attacker steps toward its defender.
            int attackerX = rectangle(screen, "attackerRectangles", 0).x;
            tap(game, screen, "attackerRectangles", 0);
            tap(game, screen, "defenderRectangles", 1);
            game.await("the skirmish", () -> rectangle(screen, "attackerRectangles", 0).x > attackerX);
            tap(game, screen, "attackerRectangles", 1);
            game.await("the limit", () -> lightbox.isActive());
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            assertEquals(attackerX, rectangle(screen, "attackerRectangles", 1).x);

            // Cancel on the selected, paired attacker ends its skirmish.
            game.key(KeyEvent.KEYCODE_BACK);
            game.await("the skirmish ended", () -> rectangle(screen, "attackerRectangles", 0).x == attackerX);

            tap(game, screen, "attackerStatsRectangles", 0);
            game.await("the attackers", () -> game.screen() instanceof UnitsListScreen);
            game.awaitText("Юниты");
        }
    }

    private static Unit unit(int id, int ownerId) {
        Unit unit = new Unit();
        unit.id = id;
        unit.ownerId = ownerId;
        unit.typeId = 1;
        unit.coor = new Coordinates(10, 10);
        return unit;
    }

    private static void tap(GameHarness game, AttackUnitsScreen screen, String rectangles, int index) {
        RRectangle rectangle = rectangle(screen, rectangles, index);
        game.tap(rectangle.x + rectangle.width / 2, rectangle.y + rectangle.height / 2);
    }

    private static RRectangle rectangle(AttackUnitsScreen screen, String rectangles, int index) {
        return ((RRectangle[]) ReflectionHelpers.getField(screen, rectangles))[index];
    }

    /**
     * Chooses the second gift of the gifts to give.
     */
    private static void giveSecondGift(GameHarness game) {
        game.key(KeyEvent.KEYCODE_MENU);
        game.choose("Сделать подарок");
        game.key(KeyEvent.KEYCODE_DPAD_DOWN);
        game.key(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /**
     * The "l" reply for hero with these coins of east, user type and units (count byte and records),
     * and the hints switched off (account setting 2).
     */
    static String login(int coinsOfEast, int userType, String units) {
        return "l " + GameHarness.USER_STATE.replace("i:50 s:0", "i:50 s:" + coinsOfEast).replace(
                "s:0 s:0 i:0 s:500 b:0 b:0", "s:" + userType + " s:0 i:2 s:500 b:0 " + (units.isEmpty() ? "b:0" : units))
                + "\n";
    }

    /**
     * Opens the own profile from the second game menu.
     */
    private static void openOwnProfile(GameHarness game) {
        game.key(KeyEvent.KEYCODE_BACK);
        game.choose("Мой профиль");
        game.awaitRequest("gup");
    }

    /**
     * Confirms the shown confirmation with its left button.
     */
    static void confirm(GameHarness game) {
        game.await("the confirmation", () -> game.get(ROldLightbox.class).isShown());
        game.key(KeyEvent.KEYCODE_MENU);
    }
}
