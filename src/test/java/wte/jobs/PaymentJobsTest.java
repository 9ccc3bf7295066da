package wte.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static wte.jobs.ProgressJobsTest.confirm;
import static wte.jobs.ProgressJobsTest.login;

import android.view.KeyEvent;

import fendelix.main.GameHarness;
import fendelix.main.ShadowGameSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import wte.common.Coder;
import wte.common.GameState;
import wte.screens.PaymentInfoScreen;

/**
 * The shop of the game's own server: premium, nick colour, wallets, registering a payment and the
 * payments history, played through the running game against the stand-in. Nothing is paid here:
 * coins are spent only on the server's answer, and a payment is only registered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHarness.QUALIFIERS, shadows = ShadowGameSurfaceView.class)
public class PaymentJobsTest {
    /**
     * Premium for 30 days at 50 coins or 90 days at 120, no premium left, the nick colour at 40
     * coins and two wallets.
     */
    private static final String SHOP = "gdoi b:0 b:0 b:2 s:30 s:50 s:90 s:120 b:1 t:\"More gold\" i:0 s:40"
            + " b:2 t:\"Card\" t:\"1111\" t:\"Wallet\" t:\"2222\"\n";

    @Test
    public void premiumIsProlongedAndTheNickColourChangedForCoins() throws Exception {
        try (GameHarness game = GameHarness.loggedIn(login(60, 0, "") + SHOP
                + "prpr b:0 b:0 s:45 i:2592000\nchnc b:0 b:0 s:5\n")) {
            openShop(game);
            game.choose("Премиум");
            game.awaitText("Нет");

            // 90 days cost more than the 60 coins: nothing is sent.
            game.key(KeyEvent.KEYCODE_DPAD_DOWN);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            confirm(game);
            game.awaitText("Недостаточно");
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            assertNull(game.lastRequest("prpr"));

            game.key(KeyEvent.KEYCODE_DPAD_UP);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            confirm(game);
            assertEquals("a=prpr&nores=0&d=30", game.awaitRequest("prpr"));
            game.awaitText("д.");
            assertEquals(45, game.get(GameState.class).coinsOfEast);
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);

            // The shop shows the premium just bought.
            game.key(KeyEvent.KEYCODE_BACK);
            game.choose("Премиум");
            game.awaitText("д.");
            game.key(KeyEvent.KEYCODE_BACK);

            // A channel value above 255 is taken as 255.
            game.choose("Цвет ника");
            game.choose("Красный");
            game.type("300");
            game.ok();
            game.choose("Изменить цвет ника");
            confirm(game);
            assertEquals("a=chnc&nores=0&c=ff0000", game.awaitRequest("chnc"));
            game.await("the coins", () -> game.get(GameState.class).coinsOfEast == 5);
        }
    }

    @Test
    public void aPaymentIsRegisteredWithTheGameServerThenListedAndDeleted() throws Exception {
        try (GameHarness game = GameHarness.loggedIn(login(0, 0, "") + SHOP + "regp b:0 b:0\ngph b:0 b:0 s:1 b:1"
                + " i:501 b:0 s:0 i:0 t:\"150\" t:\"Wallet\" t:\"01.02.2024\" t:\"hero\" t:\"hero\" t:\"\""
                + " s:2024 b:2 b:1 b:10 b:0 b:0\ndepa b:0 b:0 s:0 b:0\n")) {
            openShop(game);
            game.choose("Кошельки для оплаты");
            game.awaitText("2222");
            game.key(KeyEvent.KEYCODE_BACK);

            // Without a sum and a date the payment is refused before anything is sent.
            game.choose("Зарегистрировать платёж");
            game.awaitText("Получатель:");
            game.choose("Зарегистрировать платёж");
            game.awaitText("Недопустимое");
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);

            game.choose("Кошелёк");
            game.choose("Wallet");
            enterValue(game, "Сумма платежа", "150");
            enterValue(game, "Дата платежа", "01.02.2024");
            assertNull(game.lastRequest("regp"));
            game.choose("Зарегистрировать платёж");
            confirm(game);
            assertEquals("a=regp&nores=0&w=" + Coder.encode("Wallet") + "&sum=150&d=" + Coder.encode("01.02.2024")
                    + "&n=hero", game.awaitRequest("regp"));
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);

            // A user who is no admin can only delete a payment not yet handled.
            game.key(KeyEvent.KEYCODE_BACK);
            game.choose("История платежей");
            assertEquals("a=gph&nores=0&pl=0&c=10", game.awaitRequest("gph"));
            game.choose("");
            game.await("the payment", () -> game.screen() instanceof PaymentInfoScreen);
            game.awaitText("Статус: Создан");
            game.key(KeyEvent.KEYCODE_MENU);
            confirm(game);
            assertEquals("a=depa&nores=0&id=501&pl=0&c=10", game.awaitRequest("depa"));
        }
    }

    private static void openShop(GameHarness game) {
        game.key(KeyEvent.KEYCODE_BACK);
        game.choose("Лавка Востока");
        game.awaitRequest("gdoi");
    }

    private static void enterValue(GameHarness game, String row, String value) {
        game.choose(row);
        game.type(value);
        game.ok();
    }
}
