package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.menu.RMenu;

import wte.auction.AuctionUserLot;
import wte.auction.AuctionUserLotParser;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

/**
 * Paged auction lots. A lot opens its info screen, where bets are made, and the navigation menu
 * leads to the history of the user's own lots.
 */
public class AuctionLotsScreen extends ScrollablePagesScreen {

    private AuctionUserLot[] lots = new AuctionUserLot[0];

    public AuctionLotsScreen(ScreenContext screenContext) {
        super(screenContext);
    }

    @Override
    public void set(short setType, Object value) {
        if (setType == 1) {
            super.loadFirstPage();
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {
        if (requestType == "gad") {
            parseLots(responseData);
        }
    }

    @Override
    public void handleSelectInMenu(RMenu menu, String item) {
        if (menu == navigationMenu && item.equals("История сделок")) {
            screensHandler.set(ScreenType.AUCTION_USER_LOTS_HISTORY);
        } else {
            super.handleSelectInMenu(menu, item);
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Аукцион", true);
    }

    @Override
    protected void get(int place, int elementsCount) {
        RequestParams requestParams = new RequestParams("gad");

        requestParams.add("pl", place);
        requestParams.add("c", elementsCount);

        serverConnection.sendRequest(requestParams);
    }

    @Override
    protected void setMenu(RMenu menu) {
        if (menu == navigationMenu) {
            RList menuList = new RList();

            super.addNavigationToMenu(menuList);
            menuList.add("История сделок");

            navigationMenu.setMenuList(menuList);
        }

        menuHandler.setMenu(menu);
    }

    @Override
    protected void select(int position, String element) {
        RList params = new RList(1);

        // The info screen shares the lot object, so a bet made there shows here after goBack.
        params.add(lots[position]);

        screensHandler.set(ScreenType.AUCTION_LOT_INFO, (short) 1, params, true);
    }

    private void parseLots(ResponseData responseData) {
        // The same layout as the user's lots history: an unsigned short total, a byte count,
        // then the lots.
        totalCount = responseData.getUnsignedShort();

        lots = new AuctionUserLot[responseData.getByte()];

        for (int i = 0; i < lots.length; i++) {
            lots[i] = AuctionUserLotParser.parse(responseData);
        }

        place = savedNewPlace;
        setComponents(lots);
    }

}
