/*
 * Pages through the items or scrolls that match a filter and hands the chosen one's id to a
 * confirm screen. Set type 1 reads the confirm config, the header, the thing type and the filter
 * values from an RList, and turns them into ThingParam key/value pairs. Each page request sends
 * "gsuob" with those pairs plus place and count. The reply is parsed as items or scrolls depending
 * on the stored type. Selecting one puts its id into the ConfirmScreenConfig and opens that
 * screen.
 */
package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.menu.RMenu;

import wte.header.HeaderConfig;
import wte.items.Item;
import wte.items.ItemParser;
import wte.screen.ConfirmScreenConfig;
import wte.screen.ScreenContext;
import wte.scrolls.Scroll;
import wte.scrolls.ScrollParser;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class SuitableThingsScreen extends ScrollablePagesScreen {

    /**
     * These values come in at index 2 of the set list and choose both the filter keys and the
     * parser.
     */
    public static final short ITEMS_TYPE = 1;
    public static final short SCROLLS_TYPE = 2;

    private ConfirmScreenConfig confirmScreenConfig;
    private RDrawableComponent[] things;
    private String headerText;
    /**
     * Kept for the screen's lifetime so every page request repeats the same filter.
     */
    private ThingParam[] thingsParams;
    private short thingsType;

    public SuitableThingsScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short setType, Object argument) {

        RList listForScreenSet = (RList) argument;

        if (setType == 1) {
            // Layout for set type 1 is: index 0 the config, 1 the header, 2 the type. Items then
            // take a unit type at 3; scrolls take spell id, magic type and magic degree at 3 to 5.
            confirmScreenConfig = (ConfirmScreenConfig) listForScreenSet.get(0);
            headerText = (String) listForScreenSet.get(1);
            thingsType = listForScreenSet.getShort(2);

            if (thingsType == ITEMS_TYPE) {
                thingsParams = new ThingParam[1];
                int unitType = listForScreenSet.getInt(3);
                thingsParams[0] = new ThingParam("ity", unitType);
            } else if (thingsType == SCROLLS_TYPE) {
                int spellId = listForScreenSet.getInt(3);
                int magicType = listForScreenSet.getInt(4);
                int magicDegree = listForScreenSet.getInt(5);

                thingsParams = new ThingParam[3];
                thingsParams[0] = new ThingParam("scma", spellId);
                thingsParams[1] = new ThingParam("scmp", magicType);
                thingsParams[2] = new ThingParam("scmd", magicDegree);
            } else {
                // Any other type sends no filter pairs, only place and count.
                thingsParams = new ThingParam[0];
            }

            // thingsParams is filled before the first page is asked for, since get reads it to
            // build every request.
            super.loadFirstPage();
        }

    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {

        if (requestType == "gsuob") {
            parseThings(responseData);
        }

    }


    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig(headerText, false);
    }

    @Override
    protected void select(int index, String name) {

        // Stays 0 when thingsType is neither items nor scrolls.
        int thingId = 0;

        if (thingsType == ITEMS_TYPE) {
            thingId = ((Item) things[index]).id;
        } else if (thingsType == SCROLLS_TYPE) {
            thingId = ((Scroll) things[index]).id;
        }

        // The list holds only the id chosen last, so an earlier choice is not sent with it.
        confirmScreenConfig.parameters.clear();
        confirmScreenConfig.parameters.add(thingId);
        screensHandler.set(confirmScreenConfig);
    }

    @Override
    protected void setMenu(RMenu menu) {

        // The navigation menu is rebuilt from scratch each time it is shown. Any other menu is
        // passed on unchanged.
        if (menu == navigationMenu) {
            RList menuList = new RList();
            addNavigationToMenu(menuList);
            navigationMenu.setMenuList(menuList);
        }

        menuHandler.setMenu(menu);
    }

    @Override
    protected void get(int place, int count) {

        RequestParams requestParams = new RequestParams("gsuob");
        // Filter pairs are added before paging. For example, an items filter with unit type 7,
        // place 20 and count 10 sends ity=7, pl=20, c=10.
        for(int i = 0; i < thingsParams.length; i++) {
            requestParams.add(thingsParams[i].key, thingsParams[i].value);
        }

        requestParams.add("pl", place);
        requestParams.add("c", count);

        serverConnection.sendRequest(requestParams);
    }

    private void parseThings(ResponseData responseData) {

        // The new place is applied only when the reply arrives, not when the page was requested.
        place = savedNewPlace;
        totalCount = responseData.getShort();

        // A total of 0 means nothing matches the filter, so the screen goes back and shows a
        // message.
        if (totalCount == 0) {
            screensHandler.goBack();
            infoBox.setInfo("Нет подходящих предметов");
        }

        // A byte gives how many records are on this page, and that many parsed records follow.
        things = new RDrawableComponent[responseData.getByte()];

        for (int i = 0; i < things.length; i++) {
            if (thingsType == ITEMS_TYPE) {
                things[i] = ItemParser.parse(responseData);
            } else if (thingsType == SCROLLS_TYPE) {
                things[i] = ScrollParser.parse(responseData);
            }
        }

        setComponents(things);
    }

    /**
     * Holds one filter key and its integer value for reuse across page requests.
     */
    private class ThingParam {

        public final String key;
        public final int value;

        public ThingParam(String key, int value) {
            this.key = key;
            this.value = value;
        }
    }
}
