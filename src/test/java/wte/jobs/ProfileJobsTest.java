/*
 * Each test scripts the server's replies, logs in as hero, drives the game with keys, menu
 * choices, typing and taps, then checks the exact request lines sent and the resulting game state.
 * Replies are written one line per action, headed by the action's name, which matches the
 * request's a= parameter. The helpers login and confirm come from ProgressJobsTest: login builds
 * the login reply, and confirm accepts a confirmation. The local helpers repeat the common steps:
 * choosing the unit, putting a thing to auction and changing an account value.
 */
package wte.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static wte.jobs.ProgressJobsTest.confirm;
import static wte.jobs.ProgressJobsTest.login;

import android.view.KeyEvent;

import fendelix.main.GameHarness;
import fendelix.main.ShadowGameSurfaceView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import regent3000.drawing.RRectangle;
import regent3000.drawing.button.RBottomButtons;
import regent3000.drawing.lightbox.ROldLightbox;

import wte.common.Coder;
import wte.common.GameState;
import wte.screens.AccountSettingInfoScreen;
import wte.screens.SelectUnitsScreen;
import wte.storage.StorageHandler;
import wte.units.Unit;

/**
 * The profile, the account settings, the user's items and scrolls, played through the running
 * game against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHarness.QUALIFIERS, shadows = ShadowGameSurfaceView.class)
public class ProfileJobsTest {
    /**
     * The reply body for a profile, placed after the "gup b:0 b:0" head in the first test.
     */
    private static final String PROFILE = "s:0 t:\"\" b:1 i:0 s:2020 b:1 b:2 b:3 b:4 b:5 t:\"Hi\"\n";
    /**
     * Unit 21 of hero on 10, 10, followed by its items.
     */
    private static final String UNIT = "i:21 i:7 b:1 s:10 s:10 s:1 i:0 s:5 s:5 s:20 s:20 b:0 s:0 b:";
    /**
     * The uit request later carries it=42 for this record.
     */
    private static final String HELMET = " i:42 b:2 b:1 b:0 b:1 b:2 b:3 b:0 b:0 b:0";
    /**
     * The pita request later carries it=41 for this record.
     */
    private static final String BOOTS = " i:41 b:10 b:1 b:0 b:1 b:1 b:1 b:0 b:0 b:0";
    /**
     * UNIT ends with "b:", so callers append an item count and then the items: "0" + UNIT_END
     * gives a unit with no items, "1" + HELMET + UNIT_END gives one wearing the helmet.
     */
    private static final String UNIT_END = " b:0 b:0 b:0 i:0";

    @Test
    public void ownDescriptionIsChangedAndAnotherPlayerIsOfferedFriendship() throws Exception {
        // Four replies: the own profile, the accepted description, a players list holding only
        // rival, and the accepted friendship.
        try (GameHarness game = GameHarness.loggedIn(login(0, 0, "") + "gup b:0 b:0 " + PROFILE
                + "cpi b:0 b:0\ngap b:0 b:0 s:1 s:0 b:1 t:\"rival\" s:0 t:\"\" b:1 i:0\nadtf b:0 b:0\n")) {
            game.key(KeyEvent.KEYCODE_BACK);
            game.choose("Мой профиль");
            // The nick hero comes from the login reply's user state.
            assertEquals("a=gup&nores=0&n=hero", game.awaitRequest("gup"));
            game.choose("О себе");
            game.type("Brave");
            game.ok();
            // The typed text goes through Coder.encode, so the expected line encodes it the same
            // way.
            assertEquals("a=cpi&nores=0&t=" + Coder.encode("Brave"), game.awaitRequest("cpi"));
            game.awaitText("Brave");
            // The user is offered neither to write to nor to befriend themselves.
            assertFalse(game.shownText().contains("Добавить в друзья"));

            game.key(KeyEvent.KEYCODE_BACK);
            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("Общение");
            game.choose("Игроки");
            game.choose("rival");
            game.choose("Профиль игрока");
            // gup also serves another player's profile, and only the nick at the end of the last
            // request tells it apart from the own profile asked for earlier.
            game.await("the profile", () -> game.lastRequest("gup").endsWith("&n=rival"));
            game.choose("Добавить в друзья");
            confirm(game);
            assertEquals("a=adtf&nores=0&n=rival", game.awaitRequest("adtf"));
        }
    }

    @Test
    public void accountDataIsCheckedBeforeItIsSentAndASettingIsSwitched() throws Exception {
        // Both replies are empty successes, and the first two changes must not use them.
        try (GameHarness game = GameHarness.loggedIn(login(0, 0, "") + "cai b:0 b:0\ncup b:0 b:0\n")) {
            game.key(KeyEvent.KEYCODE_BACK);
            game.choose("Настройки аккаунта");
            change(game, "Сменить e-mail", "hero.mail.example");
            change(game, "Сменить пароль", "short");
            // lastRequest is null for an action never sent, so the malformed mail and the short
            // password were both refused locally.
            assertNull(game.lastRequest("cai"));
            assertNull(game.lastRequest("cup"));

            change(game, "Сменить e-mail", "hero@mail.example");
            assertEquals("a=cai&nores=0&em=" + Coder.encode("hero@mail.example"), game.awaitRequest("cai"));
            change(game, "Сменить пароль", "secret2");
            // The password is passed through encodePassword and then encode, while the stored copy
            // checked below stays plain.
            assertEquals("a=cup&nores=0&p=" + Coder.encode(Coder.encodePassword("secret2")), game.awaitRequest("cup"));
            game.await("the stored password", () -> "secret2".equals(game.get(StorageHandler.class).get().userPassword));

            // The hints are off (setting 2): the setting's screen switches it with all settings.
            game.choose("Отключить подсказки");
            game.await("the setting", () -> game.screen() instanceof AccountSettingInfoScreen);
            game.awaitText("Включено");
            game.key(KeyEvent.KEYCODE_MENU);
            // The login reply turns on only setting 2, so switching it off leaves userSettings at
            // 0.
            game.await("the switched setting", () -> game.get(GameState.class).userSettings == 0);
            // The whole settings value goes out on the same cai action as the e-mail, so
            // lastRequest is read here, since awaitRequest could return the earlier e-mail line.
            assertEquals("a=cai&nores=0&s=0", game.lastRequest("cai"));
            game.awaitText("Выключено");
        }
    }

    @Test
    public void userItemsAreSortedFilteredEquippedAndPutToAuction() throws Exception {
        // Two items, boots first, and the same page also answers pita.
        String page = "s:2 b:2" + BOOTS + HELMET + "\n";
        // At login the unit has no items, and the uit reply returns it wearing the helmet,
        // followed by a page holding only the boots.
        try (GameHarness game = GameHarness.loggedIn(login(0, 0, "b:1 " + UNIT + "0" + UNIT_END)
                + "guil b:0 b:0 " + page + "uit b:0 b:0 " + UNIT + "1" + HELMET + UNIT_END + " s:1 b:1" + BOOTS
                + "\npita b:0 b:0 " + page)) {
            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("Ваши вещи");
            // Before any filtering, itc and itp list all four values.
            assertEquals("a=guil&nores=0&itc=0,1,2,3&itp=0,1,2,3&pl=0&c=10", game.awaitRequest("guil"));

            // Without the first colour, the list is asked again with the filter.
            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("Фильтр");
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.key(KeyEvent.KEYCODE_MENU);
            game.key(KeyEvent.KEYCODE_MENU);
            game.await("the filtered list", () -> game.lastRequest("guil").contains("&itc=1,2,3&itp=0,1,2,3&"));

            // The head's helmet is listed before the legs' boots.
            game.choose("");
            game.choose("Надеть вещь");
            chooseTheUnit(game);
            // The request repeats the current filter and page, and the reply's page replaces the
            // list.
            assertEquals("a=uit&nores=0&it=42&un=21&itc=1,2,3&itp=0,1,2,3&pl=0&c=10", game.awaitRequest("uit"));
            // The unit in the uit reply carries one item, the helmet.
            game.await("the equipped unit", () -> ((Unit) game.get(GameState.class).getUserUnits().get(0)).items.length == 1);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);

            // A refused bet leaves the item's menu open.
            putToAuction(game, "0");
            // A starting bet of 0 is refused without a request.
            game.awaitText("Недопустимое");
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            assertNull(game.lastRequest("pita"));
            // After the refusal the item's menu is still open, so the entry is chosen again
            // without choosing the row; it=41 shows the boots are now the first row.
            game.choose("Выставить на аукцион");
            game.type("50");
            game.ok();
            assertEquals("a=pita&nores=0&it=41&pr=50&itc=1,2,3&itp=0,1,2,3&pl=0&c=10", game.awaitRequest("pita"));
        }
    }

    @Test
    public void scrollsAreUsedOnAUnitAndPutToAuction() throws Exception {
        // One scroll, which the usc request shows as id 61, and the same page also answers pota.
        String page = "s:1 b:1 i:61 b:1 s:5 i:3600\n";
        // guil gets an empty list because the items screen opens first, and usc returns the unit
        // carrying scroll 61 followed by a page with scroll 62.
        try (GameHarness game = GameHarness.loggedIn(login(0, 0, "b:1 " + UNIT + "0" + UNIT_END)
                + "guil b:0 b:0 s:0 b:0\ngusl b:0 b:0 " + page + "usc b:0 b:0 " + UNIT + "0 b:1 i:61 b:1 s:5 i:3600"
                + " b:0 b:0 i:0 s:1 b:1 i:62 b:1 s:5 i:3600\npota b:0 b:0 " + page)) {
            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("Ваши вещи");
            game.key(KeyEvent.KEYCODE_MENU);
            // The scrolls are reached from the items screen's menu.
            game.choose("Ваши свитки");
            assertEquals("a=gusl&nores=0&pl=0&c=10", game.awaitRequest("gusl"));

            game.choose("");
            game.choose("Использовать");
            chooseTheUnit(game);
            assertEquals("a=usc&nores=0&sc=61&un=21&pl=0&c=10", game.awaitRequest("usc"));
            game.await("the unit with the scroll",
                    () -> ((Unit) game.get(GameState.class).getUserUnits().get(0)).scroll != null);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);

            putToAuction(game, "30");
            // Scroll 62 is the first row of the page returned by usc.
            assertEquals("a=pota&nores=0&sc=62&pr=30&pl=0&c=10", game.awaitRequest("pota"));
        }
    }

    /**
     * Chooses the list's first thing to put to the auction for the starting bet.
     */
    private static void putToAuction(GameHarness game, String bet) {
        game.choose("");
        game.choose("Выставить на аукцион");
        game.type(bet);
        game.ok();
    }

    /**
     * Chooses the pointed unit on the unit chooser and confirms with its central button.
     */
    private static void chooseTheUnit(GameHarness game) {
        game.await("the unit chooser", () -> game.screen() instanceof SelectUnitsScreen);
        // The centre key selects the pointed unit, and the confirmation that follows is accepted
        // by touch.
        game.key(KeyEvent.KEYCODE_DPAD_CENTER);
        game.awaitText("Подтвердить");
        try {
            // The central button's bounds are private, so they are read by reflection and tapped
            // at their middle.
            Field field = RBottomButtons.class.getDeclaredField("centralButtonRectangle");
            field.setAccessible(true);
            RRectangle button = (RRectangle) field.get(game.get(RBottomButtons.class));
            game.tap(button.x + button.width / 2, button.y + button.height / 2);
        } catch (ReflectiveOperationException ex) {
            // A missing field fails the test with an unchecked exception instead of being ignored.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Chooses the account settings entry, types the value, accepts the form and closes the
     * message that follows: a refusal, or the success once the server answered.
     */
    private static void change(GameHarness game, String entry, String value) {
        game.choose(entry);
        game.type(value);
        game.ok();
        // Both a refusal and a success end in the same lightbox, so waiting for it covers either
        // one before the centre key closes it.
        game.await("the message", () -> game.get(ROldLightbox.class).isShown());
        game.key(KeyEvent.KEYCODE_DPAD_CENTER);
    }
}
