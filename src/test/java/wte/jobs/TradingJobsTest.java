/*
 * Drives the marketplace, quest and auction screens through GameHarness and checks three things:
 * the exact query string the client sends, the text on screen, and the gold and crystals held in
 * GameState. Each test logs in with a reply script of newline-separated lines, each led by the
 * command it answers, placed in the order the test triggers the requests. The asserted numbers
 * show the LOGIN hero starting with 1000 gold and 50 crystals: taking a deal that pays 1500 gold
 * for 5 crystals leaves 2500 and 45. Each key acts on whatever screen is in front, so pickers and
 * filters must be passed in the order they open.
 */
package wte.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static wte.jobs.ProgressJobsTest.login;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fendelix.main.GameHarness;
import fendelix.main.ShadowGameSurfaceView;

import wte.common.GameState;
import wte.screens.MarketplaceDealInfoScreen;
import wte.screens.MarketplaceScreen;
import wte.screens.QuestsScreen;
import wte.screens.SelectFromListScreen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHarness.QUALIFIERS, shadows = ShadowGameSurfaceView.class)
public class TradingJobsTest {
    /** Hero with the hints off. */
    private static final String LOGIN = login(0, 0, "");
    /** A page of two deals: 1500 gold for 5 crystals (id 11), 40 crystals for a scroll (id 12). */
    private static final String DEALS = "b:0 b:0 s:2 b:2 i:11 b:3 i:5 i:1500 b:1 i:12 b:2 i:0 b:1 s:5 i:7200 i:40 b:2";
    /** A page of one deal: 200 gold for a green sword (id 13). */
    private static final String ONE_DEAL = "b:0 b:0 s:1 b:1 i:13 b:1 i:0 b:4 b:1 b:1 b:3 b:0 b:0 b:0 b:0 b:0 i:200 b:1";
    /** The user's lot 22 of a scroll at 300 gold, status b:9 to be replaced. */
    private static final String LOT_22 = "i:22 b:1 b:2 i:0 b:1 s:5 i:7200 i:300 b:1 b:9 t:\"1 ч.\"";

    @Test
    public void marketplaceDealIsCreatedThroughTheFiltersAndPickersAndPaysPriceAndTax() throws Exception {
        // The script holds the deal page, then the item types for the items filter (ids 40 and
        // 41), then the page returned after a deal is created.
        try (GameHarness game = GameHarness.loggedIn(LOGIN + "gmpd " + DEALS + "\ngitt b:0 b:0 b:2 b:2"
                + " i:40 b:4 b:0 b:1 b:0 b:0 b:0 b:0 b:0 b:0 i:41 b:5 b:0 b:1 b:0 b:0 b:0 b:0 b:0 b:0"
                + "\ncrmpd " + ONE_DEAL + "\n")) {
            GameState state = game.get(GameState.class);
            game.key(KeyEvent.KEYCODE_BACK);
            game.choose("Торговая площадь");
            // oud=0 asks for everybody's deals; the user's own deals are asked with oud=1 in the
            // next test.
            assertEquals("a=gmpd&nores=0&oud=0&pl=0&c=10", game.awaitRequest("gmpd"));
            game.awaitText("1500");

            // Crystals: at least 300 gold a crystal, checked before anything is sent.
            createDeal(game, 2);
            // The two fields are the crystal amount and then the gold price asked for them.
            game.type("5", "1000");
            game.ok();
            // The floor is 5 × 300 = 1500, so 1000 is refused on the client and no crmpd leaves;
            // MENU then dismisses the message.
            game.awaitText("не может быть меньше 1500");
            game.key(KeyEvent.KEYCODE_MENU);

            // A scroll: its abilities and limits on the scrolls filter; its value is the least price.
            createDeal(game, 1);
            game.awaitText("Выберите бонусы свитка");
            // These keys choose rows in the scroll bonuses picker and MENU closes it; the choice
            // goes out as scab, scmp and scmd in the request below.
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.key(KeyEvent.KEYCODE_DPAD_DOWN);
            game.key(KeyEvent.KEYCODE_DPAD_DOWN);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.key(KeyEvent.KEYCODE_MENU);
            game.type("5", "2");
            game.ok();
            // Row 1 of the payment types is crystals, sent as prt=2; row 0, used for the item
            // deal, is gold, sent as prt=1.
            pick(game, "Тип оплаты", 1);
            game.ok();
            // The commission is shown before anything is sent; only the MENU after it lets crmpd
            // go.
            game.awaitText("Комиссия составит 2");
            game.key(KeyEvent.KEYCODE_MENU);
            assertEquals("a=crmpd&nores=0&pr=20&prt=2&dt=2&scab=5&scmp=5&scmd=7200&oud=0&pl=0&c=10",
                    game.awaitRequest("crmpd"));
            game.awaitText("Успешно сделано");
            // The price of 20 and the commission of 2 both come off the 50 crystals: 50 − 20 − 2 =
            // 28.
            assertEquals(28, state.crystals);
            game.key(KeyEvent.KEYCODE_MENU);

            // An item: its colour and body place on the items filter, its type from the list.
            createDeal(game, 0);
            // One DOWN on each filter picks row 1, which the gitt request below carries as itc=1
            // and itp=1.
            game.awaitText("Выберите цвет вещи");
            game.key(KeyEvent.KEYCODE_DPAD_DOWN);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.awaitText("Выберите часть тела для вещи");
            game.key(KeyEvent.KEYCODE_DPAD_DOWN);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            assertEquals("a=gitt&nores=0&itc=1&itp=1&pl=0&c=100", game.awaitRequest("gitt"));
            // Row 1 of the item types is id 41 from the gitt reply, sent as it=41.
            pick(game, "Выберите тип вещи", 1);
            pick(game, "Тип оплаты", 0);
            game.type("200");
            game.ok();
            // The trailing space sets the commission of 20 apart from the price of 200 on the same
            // screen.
            game.awaitText("Комиссия составит 20 ");
            game.key(KeyEvent.KEYCODE_MENU);
            assertEquals("a=crmpd&nores=0&pr=200&prt=1&dt=1&it=41&oud=0&pl=0&c=10", game.awaitRequest("crmpd"));
            game.awaitText("Успешно сделано");
            // The commission is 10% of the price: 1000 − 200 − 20 = 780 gold.
            assertEquals(780, state.gold);
            // The crmpd reply is the ONE_DEAL page, so the list now counts a single deal.
            assertTrue(game.shows("1-1 из 1"));
        }
    }

    @Test
    public void marketplaceDealIsTakenRepricedAndCancelledAndTheReplyPageComesBack() throws Exception {
        // The script holds everybody's deals, the user's own page, the page left after deal 11 is
        // taken, the own page with the price raised to 250, and an empty page after cancelling.
        try (GameHarness game = GameHarness.loggedIn(LOGIN + "gmpd " + DEALS + "\ngmpd " + ONE_DEAL
                + "\nmmpd b:0 b:0 s:1 b:1 i:12 b:2 i:0 b:1 s:5 i:7200 i:40 b:2\ncmdp "
                + ONE_DEAL.replace("i:200", "i:250") + "\ncampd b:0 b:0 s:0 b:0\n")) {
            GameState state = game.get(GameState.class);
            game.key(KeyEvent.KEYCODE_BACK);
            game.choose("Торговая площадь");
            game.awaitText("1500");

            // Taking another's deal: the thing asked for goes, the price comes.
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.await("the deal", () -> game.screen() instanceof MarketplaceDealInfoScreen);
            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("Заключить сделку");
            game.key(KeyEvent.KEYCODE_MENU);
            assertEquals("a=mmpd&nores=0&id=11&oud=0&pl=0&c=10", game.awaitRequest("mmpd"));
            game.awaitText("Успешно сделано");
            assertTrue(game.screen() instanceof MarketplaceScreen);
            assertTrue(game.shows("1-1 из 1"));
            // Deal 11 pays out 1500 gold and takes 5 crystals: 1000 + 1500 = 2500, and 50 − 5 =
            // 45.
            assertEquals(2500, state.gold);
            assertEquals(45, state.crystals);
            game.key(KeyEvent.KEYCODE_MENU);

            // The user's own deal: a higher price is paid now, cancelling gives the price back.
            game.key(KeyEvent.KEYCODE_MENU);
            // Choosing the user's deals switches the request to oud=1.
            game.choose("Ваши сделки");
            assertEquals("a=gmpd&nores=0&oud=1&pl=0&c=10", game.awaitRequest("gmpd"));
            game.awaitText("200");
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("Изменить цену");
            game.type("250");
            game.ok();
            assertEquals("a=cmdp&nores=0&pr=250&id=13&oud=1&pl=0&c=10", game.awaitRequest("cmdp"));
            game.awaitText("Успешно сделано");
            assertTrue(game.shows("250 "));
            // Raising the price from 200 to 250 charges only the difference: 2500 − 50 = 2450.
            assertEquals(2450, state.gold);
            game.key(KeyEvent.KEYCODE_MENU);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("Отменить сделку");
            game.key(KeyEvent.KEYCODE_MENU);
            assertEquals("a=campd&nores=0&id=13&oud=1&pl=0&c=10", game.awaitRequest("campd"));
            game.awaitText("Успешно сделано");
            // After the cancel, the deal info screen gives way to the list.
            assertTrue(game.screen() instanceof MarketplaceScreen);
            // Cancelling refunds the whole current price: 2450 + 250 = 2700.
            assertEquals(2700, state.gold);
        }
    }

    @Test
    public void suitableThingsOfferTheUsersThingsForAQuestAndHandTheChosenIdBack() throws Exception {
        // Quest 32 asks for a scroll. It is also the only quest in the fuqu reply, so it is the
        // one opened after the first quest is done.
        String scrollQuest = "i:32 b:1 i:10 b:2 i:5 s:1 b:2 i:0 b:3 s:5 i:7200";
        // The second gsuob reply is an empty list and answers the scroll quest.
        try (GameHarness game = GameHarness.loggedIn(LOGIN + "guql b:0 b:0 s:2 b:2 i:31 b:1 i:10 b:1 i:500 s:1 b:1"
                + " i:4 b:4 b:0 b:0 b:0 b:0 b:0 b:0 b:0 b:0 " + scrollQuest + "\ngsuob b:0 b:0 s:2 b:2"
                + " i:51 b:4 b:1 b:1 b:3 b:0 b:0 b:0 b:0 b:0 i:52 b:4 b:2 b:1 b:5 b:0 b:0 b:0 b:0 b:0"
                + "\ngsuob b:0 b:0 s:0 b:0\nfuqu b:0 b:0 s:1 b:1 " + scrollQuest + "\n")) {
            game.key(KeyEvent.KEYCODE_BACK);
            game.choose("Задания");
            game.awaitRequest("guql");
            game.awaitText("500 за");
            // CENTER opens the first quest, 31, whose wanted item type goes out as ity=4.
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.choose("Выполнить");
            assertEquals("a=gsuob&nores=0&ity=4&pl=0&c=10", game.awaitRequest("gsuob"));
            game.awaitText("Выберите что отдать");
            // DOWN moves to the second offered thing, id 52, which fuqu sends as oid.
            game.key(KeyEvent.KEYCODE_DPAD_DOWN);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.awaitText("Выполнить задание");
            game.key(KeyEvent.KEYCODE_MENU);
            assertTrue(game.awaitRequest("fuqu").startsWith("a=fuqu&nores=0&uqid=31&oid=52&"));
            // The reward of 500 on the 1000 start gives 1500.
            game.await("the reward", () -> game.get(GameState.class).gold == 1500);

            // A scroll quest asks by the scroll's values; with nothing suitable the quests come back.
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.choose("Выполнить");
            // A scroll quest sends scma, scmp and scmd in place of ity.
            assertEquals("a=gsuob&nores=0&scma=3&scmp=5&scmd=7200&pl=0&c=10", game.awaitRequest("gsuob"));
            game.awaitText("Нет подходящих предметов");
            assertTrue(game.screen() instanceof QuestsScreen);
        }
    }

    @Test
    public void auctionLotTakesAHigherCoveredBetAndTheUsersLotIsCancelledFromTheHistory() throws Exception {
        // The script holds lot 21 at a bet of 100, an empty madb reply, the history with lot 22
        // open, and the rad reply with lot 22 marked cancelled. LOT_22's status token is swapped
        // to give the two states.
        try (GameHarness game = GameHarness.loggedIn(LOGIN + "gad b:0 b:0 s:1 b:1 i:21 b:0 b:1 i:0 b:4 b:1 b:1 b:3"
                + " b:0 b:0 b:0 b:0 b:0 i:100 b:1 b:1 t:\"2 ч.\"\nmadb b:0 b:0\nguad b:0 b:0 s:1 b:1 "
                + LOT_22.replace("b:9", "b:1") + "\nrad b:0 b:0 s:1 b:1 " + LOT_22.replace("b:9", "b:3") + "\n")) {
            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("Аукцион");
            assertEquals("a=gad&nores=0&pl=0&c=10", game.awaitRequest("gad"));
            game.awaitText("Лот 21 100");
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);

            // A bet must beat the current one and be covered; an accepted one is paid.
            game.key(KeyEvent.KEYCODE_MENU);
            // 100 only equals the current bet, so it fails the strictly-greater check.
            game.type("100");
            game.ok();
            game.awaitText("Ставка должна быть больше 100");
            game.key(KeyEvent.KEYCODE_MENU);
            game.key(KeyEvent.KEYCODE_MENU);
            // 1001 is one more than the 1000 gold the hero holds, so the bet is not covered.
            game.type("1001");
            game.ok();
            game.awaitText("Недостаточно ресурсов");
            game.key(KeyEvent.KEYCODE_MENU);
            // Neither refused bet was sent.
            assertNull(game.lastRequest("madb"));
            game.key(KeyEvent.KEYCODE_MENU);
            game.type("150");
            game.ok();
            assertEquals("a=madb&nores=0&id=21&b=150", game.awaitRequest("madb"));
            game.awaitText("Успешно сделано");
            // The accepted bet is paid at once: 1000 − 150 = 850.
            assertEquals(850, game.get(GameState.class).gold);
            game.key(KeyEvent.KEYCODE_MENU);
            game.key(KeyEvent.KEYCODE_BACK);
            game.awaitText("Лот 21 150");

            // The user's own lot in the history: cancelled after a confirmation.
            game.key(KeyEvent.KEYCODE_MENU);
            game.choose("История сделок");
            assertEquals("a=guad&nores=0&pl=0&c=10", game.awaitRequest("guad"));
            game.awaitText("Лот 22 300");
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.awaitText("Отменить лот");
            // The first MENU asks to cancel and the second confirms; only then is rad sent.
            game.key(KeyEvent.KEYCODE_MENU);
            game.key(KeyEvent.KEYCODE_MENU);
            assertEquals("a=rad&nores=0&id=22&gt=2&pl=0&c=10", game.awaitRequest("rad"));
            game.awaitText("Лот 22 300 Отменен");
        }
    }

    /** From the marketplace list: the navigation menu, "Создать сделку", the deal type's row. */
    private static void createDeal(GameHarness game, int typeRow) {
        // Waiting for the list lets this run right after a dismissed message or a finished deal.
        game.await("the marketplace", () -> game.screen() instanceof MarketplaceScreen);
        game.key(KeyEvent.KEYCODE_MENU);
        game.choose("Создать сделку");
        pick(game, "Что купить", typeRow);
    }

    /** Chooses a row of the list picker with this header by keys. */
    private static void pick(GameHarness game, String header, int row) {
        // Both the screen type and the header are checked, so an earlier picker with another
        // header does not count.
        game.await(header, () -> game.screen() instanceof SelectFromListScreen && game.shows(header));
        // Rows are counted from the one focused when the picker opens, so row 0 only presses
        // CENTER.
        for (int index = 0; index < row; index++) {
            game.key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        game.key(KeyEvent.KEYCODE_DPAD_CENTER);
    }
}
