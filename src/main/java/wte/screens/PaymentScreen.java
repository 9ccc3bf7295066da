package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RStringComponent;

import wte.common.MenuStrings;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.server_connection.ResponseData;

/**
 * The shop menu. Opening it asks the game's own server for the shop's data ("gdoi"), which the
 * premium, nick colour, wallet and payment screens are opened with. Payments are only registered
 * with the game's server; nothing here pays or checks a payment.
 */
public class PaymentScreen extends OldScrollableScreen {

    private static final String PREMIUM_STR = "Премиум";
    private static final String NICK_COLOR_STR = "Цвет ника";
    private static final String WALLETS_STR = "Кошельки для оплаты";
    private static final String REGISTER_PAYMENT_STR = "Зарегистрировать платёж";
    private static final String PAYMENTS_HISTORY_STR = "История платежей";

    private final RDrawableComponent[] components = new RDrawableComponent[] {
            new RStringComponent(PREMIUM_STR),
            new RStringComponent(NICK_COLOR_STR),
            new RStringComponent(MenuStrings.CREATE_ITEM_OF_EAST),
            new RStringComponent(WALLETS_STR),
            new RStringComponent(REGISTER_PAYMENT_STR),
            new RStringComponent(PAYMENTS_HISTORY_STR)};

    private short[] premiumPrices;
    private short[] premiumDurations;
    private String[] premiumBonuses;
    private int nickColorCost;
    private String[] walletNames;
    private String[] walletNumbers;

    public PaymentScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short setType, Object params) {
        if (setType == 1) {
            // The rows are shown once the data has come, since every row but one needs it.
            setComponents(new RDrawableComponent[0]);
            serverConnection.sendRequest("gdoi");
        }
    }

    @Override
    public void handleServerResponse(ResponseData data, String requestType) {
        if (requestType == "gdoi") {
            parseDonateInfo(data);
            setComponents(components);
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Лавка Востока", true);
    }

    /**
     * Rows are matched by their text, so the labels must stay identical to the components'.
     */
    @Override
    protected void select(int index, String name) {
        if (name.equals(PREMIUM_STR)) {
            RList params = new RList(4);
            params.add(premiumPrices);
            params.add(premiumDurations);
            params.add(premiumBonuses);
            params.add(gameState.premiumTime);
            screensHandler.set((short) 94, (short) 1, params, true);
        } else if (name.equals(NICK_COLOR_STR)) {
            RList params = new RList(1);
            params.add(nickColorCost);
            screensHandler.set((short) 95, (short) 1, params, true);
        } else if (name.equals(MenuStrings.CREATE_ITEM_OF_EAST)) {
            screensHandler.set((short) 2);
        } else if (name.equals(WALLETS_STR)) {
            RList params = new RList(2);
            params.add(walletNames);
            params.add(walletNumbers);
            screensHandler.set((short) 62, (short) 1, params, true);
        } else if (name.equals(REGISTER_PAYMENT_STR)) {
            RList params = new RList(1);
            params.add(walletNames);
            screensHandler.set((short) 65, (short) 1, params, true);
        } else if (name.equals(PAYMENTS_HISTORY_STR)) {
            screensHandler.set((short) 63);
        }
    }

    /**
     * The reply is read in this order: a byte count of premium offers, each a short duration in
     * days and a short price in coins; a byte count of premium bonus texts, each a string; the
     * remaining premium time as an int; the nick colour cost as a short; a byte count of wallets,
     * each a name string and a number string.
     */
    private void parseDonateInfo(ResponseData data) {
        premiumDurations = new short[data.getByte()];
        premiumPrices = new short[premiumDurations.length];
        for (int i = 0; i < premiumDurations.length; i++) {
            premiumDurations[i] = data.getShort();
            premiumPrices[i] = data.getShort();
        }

        premiumBonuses = new String[data.getByte()];
        for (int i = 0; i < premiumBonuses.length; i++) {
            premiumBonuses[i] = data.getString();
        }

        gameState.premiumTime = data.getInt();
        nickColorCost = data.getShort();

        walletNames = new String[data.getByte()];
        walletNumbers = new String[walletNames.length];
        for (int i = 0; i < walletNames.length; i++) {
            walletNames[i] = data.getString();
            walletNumbers[i] = data.getString();
        }
    }

}
