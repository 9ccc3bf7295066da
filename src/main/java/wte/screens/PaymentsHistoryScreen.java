package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.menu.RMenu;

import wte.common.RDateTimeParser;
import wte.header.HeaderConfig;
import wte.payment.Payment;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

/**
 * Paged history of payments. A payment opens its info screen, which hands a deletion back here.
 * Both the page request and the delete request reply with the same page layout.
 */
public class PaymentsHistoryScreen extends ScrollablePagesScreen {

    public static final short DELETE_PAYMENT_SCREEN_SET_TYPE = -1;

    private Payment[] payments = new Payment[0];

    public PaymentsHistoryScreen(ScreenContext screenContext) {
        super(screenContext);
    }

    @Override
    public void set(short setType, Object value) {
        RList params = (RList) value;

        if (setType == 1) {
            super.loadFirstPage();
        } else if (setType == DELETE_PAYMENT_SCREEN_SET_TYPE) {
            RequestParams requestParams = new RequestParams("depa");

            // Reloads the current page after deleting.
            savedNewPlace = place;

            requestParams.add("id", params.getInt(0));
            requestParams.add("pl", savedNewPlace);
            requestParams.add("c", pagesScreenParams.pageElementsCount);

            serverConnection.sendRequest(requestParams);
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestName) {
        if (requestName == "gph" || requestName == "depa") {
            parsePayments(responseData);
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("История платежей", false);
    }

    @Override
    protected void get(int place, int elementsCount) {
        RequestParams requestParams = new RequestParams("gph");

        requestParams.add("pl", place);
        requestParams.add("c", elementsCount);

        serverConnection.sendRequest(requestParams);
    }

    @Override
    protected void setMenu(RMenu menu) {
        if (menu == navigationMenu) {
            RList menuList = new RList();

            super.addNavigationToMenu(menuList);

            navigationMenu.setMenuList(menuList);
        }

        menuHandler.setMenu(menu);
    }

    @Override
    protected void select(int position, String element) {
        RList params = new RList(1);

        // The info screen changes this same payment, so the list shows the new values after
        // goBack.
        params.add(payments[position]);

        screensHandler.set((short) 64, (short) 1, params, true);
    }

    private void parsePayments(ResponseData responseData) {
        // An unsigned short total, a byte count, then the payments.
        totalCount = responseData.getUnsignedShort();

        payments = new Payment[responseData.getByte()];

        for (int i = 0; i < payments.length; i++) {
            payments[i] = parsePayment(responseData);
        }

        place = savedNewPlace;
        setComponents(payments);
    }

    /**
     * A payment record is read in this order: int id, byte status, short coins, int rubles, then
     * the strings sum, wallet, payment date, target, creator and admin, then the registration
     * date and time.
     */
    private static Payment parsePayment(ResponseData responseData) {
        Payment payment = new Payment();

        payment.id = responseData.getInt();
        payment.status = responseData.getByte();
        payment.coins = responseData.getShort();
        payment.rubles = responseData.getInt();
        payment.sumString = responseData.getString();
        payment.walletName = responseData.getString();
        payment.date = responseData.getString();
        payment.targetName = responseData.getString();
        payment.creatorName = responseData.getString();
        payment.adminName = responseData.getString();
        payment.dateTime = RDateTimeParser.parse(responseData);

        return payment;
    }

}
