/*
 * Shows the user's scrolls one page at a time and acts on the one picked. Picking a scroll stores
 * it in selectedScroll and opens a menu. "Use" opens the unit chooser, which returns here through
 * set with type -1 and the unit. That sends a "usc" request with both ids. "Put to auction" goes
 * through the inherited bet form, which builds its request with createPutToAuctionRequest. Replies
 * to "gusl", "usc" and "pota" all re-read a page of scrolls.
 */
package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.menu.RMenu;

import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.scrolls.Scroll;
import wte.scrolls.ScrollParser;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.units.Unit;

/**
 * The user's scrolls, page by page. A scroll can be used on a unit or put to the auction.
 */
public class ScrollsScreen extends UserThingsScreen {

    /**
     * The unit chosen to use the scroll on comes back with this set type.
     */
    private static final short USE_SCROLL_SCREEN_SET_TYPE = -1;

    /**
     * These labels are matched by text in handleSelectInMenu, so both places must stay identical.
     */
    private final RMenu scrollMenu = menuHandler.createMenu(new String[] {"Использовать", "Выставить на аукцион"});

    private Scroll[] scrolls = new Scroll[0];
    /**
     * Set in select, then read when the chosen unit comes back and when the auction request is
     * built, so a scroll must be picked first.
     */
    private Scroll selectedScroll;

    public ScrollsScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short type, Object parametersObject) {
        RList parameters = (RList) parametersObject;

        if (type == 1) {
            super.loadFirstPage();
        } else if (type == USE_SCROLL_SCREEN_SET_TYPE) {
            // The chosen unit is read from index 0 of the returned parameters.
            targetUnit = (Unit) parameters.get(0);

            RequestParams params = new RequestParams("usc");
            params.add("sc", selectedScroll.id);
            params.add("un", targetUnit.id);
            sendListRequest(params, place);
        }
    }

    @Override
    public void handleServerResponse(ResponseData response, String requestType) {
        if (requestType == "gusl") {
            parseScrolls(response);
        } else if (requestType == "usc") {
            // The unit with the scroll on comes before the page.
            parseTargetUnit(response);

            // The page is read only after the unit, since the unit comes first in the reply.
            parseScrolls(response);
            infoBox.setInfo("Успешно сделано");
        } else if (requestType == "pota") {
            parseScrolls(response);
            infoBox.setInfo("Успешно сделано");
        }
    }

    @Override
    public void handleSelectInMenu(RMenu menu, String item) {
        if (menu == scrollMenu) {
            if (item.equals("Использовать")) {
                chooseUnit(22, USE_SCROLL_SCREEN_SET_TYPE);
            } else if (item.equals("Выставить на аукцион")) {
                showAuctionBetForm();
            }
        } else {
            super.handleSelectInMenu(menu, item);
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Ваши свитки", true);
    }

    @Override
    protected void select(int index, String name) {
        // The index points into the array last passed to setComponents.
        selectedScroll = scrolls[index];
        setMenu(scrollMenu);
    }

    @Override
    protected void setMenu(RMenu menu) {
        // The navigation items are rebuilt each time this menu is shown, while the scroll menu
        // keeps its fixed labels.
        if (menu == navigationMenu) {
            RList menuList = new RList();
            super.addNavigationToMenu(menuList);
            navigationMenu.setMenuList(menuList);
        }
        menuHandler.setMenu(menu);
    }

    @Override
    protected String getListRequestType() {
        return "gusl";
    }

    @Override
    protected RequestParams createPutToAuctionRequest() {
        RequestParams params = new RequestParams("pota");
        params.add("sc", new int[] {selectedScroll.id});
        return params;
    }

    private void parseScrolls(ResponseData response) {
        // The page holds a short total, a byte count, then that many scrolls, as in
        // SuitableThingsScreen.
        totalCount = response.getShort();
        scrolls = new Scroll[response.getByte()];
        for (int i = 0; i < scrolls.length; i++) {
            scrolls[i] = ScrollParser.parse(response);
        }

        // savedNewPlace becomes place only here, once a page reply has been parsed.
        place = savedNewPlace;
        setComponents(scrolls);
    }

}
