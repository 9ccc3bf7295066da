/*
 * Pages through the user's auction deal history from the server and opens an entry screen for the
 * chosen lot. Set type 1 loads the first page. The reject set type comes back from the entry
 * screen with a lot id and asks the server to reject that deal and return the page at the current
 * place. Both replies use the same page format, so one parser refreshes the total count, the lot
 * array and the visible list.
 */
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

public class AuctionUserLotsHistoryScreen extends ScrollablePagesScreen {

    /**
     * Set type used by the entry screen to request a rejection; -1 is distinct from the load type
     * 1.
     */
    public static final short REJECT_DEAL_SCREEN_SET_TYPE = -1;

    /**
     * Starts empty rather than null, so it is always an array before the first reply.
     */
    private AuctionUserLot[] lots = new AuctionUserLot[0];

    public AuctionUserLotsHistoryScreen(ScreenContext screenContext) {
        super(screenContext);
    }

    @Override
    public void set(short setType, Object value) {
        RList params = (RList) value;

        switch (setType) {
            case 1: {
                pagesScreenParams.showCount = false;
                super.loadFirstPage();
                break;
            }
            case REJECT_DEAL_SCREEN_SET_TYPE: {
                int dealId = params.getInt(0);

                //ставим запрос на отклонение предложения о сделке
                RequestParams requestParams = new RequestParams("rad");

                // Stores the current place so parseUserLots restores it on reply, which keeps the
                // user on the same page after a rejection.
                savedNewPlace = place;

                requestParams.add("id", dealId);
                requestParams.add("gt", 2);
                requestParams.add("pl", savedNewPlace);
                // Requests a full page at the current place so the reply can replace the visible
                // page directly.
                requestParams.add("c", pagesScreenParams.pageElementsCount);

                serverConnection.sendRequest(requestParams);

                break;
            }
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {
        if (requestType == "guad" ||
                requestType == "rad") {

            // The "guad" page load and the "rad" reject reply share one layout, so both go through
            // the same parser.
            parseUserLots(responseData);

        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("История сделок", false);
    }

    @Override
    protected void get(int place, int elementsCount) {
        RequestParams requestParams = new RequestParams("guad");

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

        // The position indexes the lots of the page currently shown, which setComponents received
        // in the same order.
        params.add(lots[position]);

        screensHandler.set(ScreenType.AUCTION_USER_LOTS_HISTORY_ENTRY, (short) 1, params, true);
    }

    private void parseUserLots(ResponseData responseData) {
        // The reply starts with the total count as an unsigned short, then a one-byte lot count,
        // then that many lots; reading out of this order would misparse every field after it.
        totalCount = responseData.getUnsignedShort();

        lots = new AuctionUserLot[responseData.getByte()];

        for (int i = 0; i < lots.length; i++) {
            lots[i] = AuctionUserLotParser.parse(responseData);
        }

        // The place changes only once a reply has arrived, so the page index and the shown lots
        // stay in step.
        place = savedNewPlace;
        setComponents(lots);
    }

}
