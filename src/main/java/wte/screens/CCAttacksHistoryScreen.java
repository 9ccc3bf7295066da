/*
 * Shows a read-only, paged history of challenge cup attacks and defenses loaded from the server.
 * Set type 1 turns off row selection and the count display, then loads the first page. Each
 * "gccah" reply is parsed into attack records and shown, with the page position restored from
 * savedNewPlace.
 */
package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.menu.RMenu;

import wte.challenge_cup.ChallengeCupAttack;
import wte.challenge_cup.ChallengeCupAttackParser;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class CCAttacksHistoryScreen extends ScrollablePagesScreen {

    public CCAttacksHistoryScreen(ScreenContext screenContext) {
        super(screenContext);
    }

    @Override
    public void set(short setType, Object value) {
        switch (setType) {
            case 1: {
                // Rows cannot be selected, which is why select below is empty.
                scrollableScreenParams.isSelectable = false;
                pagesScreenParams.showCount = false;

                loadFirstPage();
                break;
            }
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {
        if (requestType == "gccah") {
            parseAttacksHistory(responseData);
        }
    }

    @Override
    protected void get(int place, int elementsCount) {
        RequestParams requestParams = new RequestParams("gccah");

        requestParams.add("pl", place);
        requestParams.add("c", elementsCount);

        serverConnection.sendRequest(requestParams);
    }

    @Override
    protected void select(int position, String element) {
    }

    @Override
    protected void setMenu(RMenu menu) {
        // Only the navigation menu is rebuilt, with the page navigation entries; any menu is then
        // handed to the menu handler.
        if (menu == navigationMenu) {
            RList menuList = new RList();

            super.addNavigationToMenu(menuList);

            navigationMenu.setMenuList(menuList);
        }

        menuHandler.setMenu(menu);
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("История атак и обороны", false);
    }

    private void parseAttacksHistory(ResponseData responseData) {
        // The reply starts with the total as an unsigned short, then a one-byte record count, then
        // that many records.
        totalCount = responseData.getUnsignedShort();

        final ChallengeCupAttack[] challengeCupAttacks = new ChallengeCupAttack[responseData.getByte()];

        for (int i = 0; i < challengeCupAttacks.length; i++) {
            challengeCupAttacks[i] = ChallengeCupAttackParser.parse(responseData);
        }

        setComponents(challengeCupAttacks);
        // Copies the place saved when the page request was made into the current place.
        place = savedNewPlace;
    }

}
