package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.menu.RMenu;

import wte.common.Images;
import wte.common.MenuStrings;
import wte.header.HeaderConfig;
import wte.items.Item;
import wte.items.ItemParser;
import wte.items.ItemsFilter;
import wte.items.ItemsSorter;
import wte.screen.ConfirmScreenConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.units.Unit;

/**
 * The user's items, page by page, filtered by the user's ItemsFilter and shown in ItemsSorter
 * order. An item can be equipped on a unit, put to the auction, given to a clan member or have its
 * upgrades sold; several items of the page can be given at once.
 */
public class UserItemsScreen extends UserThingsScreen {

    /**
     * Negative set types take results back from the screens this one opens.
     */
    private static final short FILTER_SCREEN_SET_TYPE = -1;
    private static final short EQUIP_ITEM_SCREEN_SET_TYPE = -2;
    private static final short TRANSFER_ITEM_SCREEN_SET_TYPE = -3;
    private static final short TRANSFER_ITEMS_SCREEN_SET_TYPE = -4;

    private static final short SELL_ITEM_UPGRADES_ACTION_TYPE = 1;

    private static final String PUT_TO_AUCTION_STR = "Выставить на аукцион";
    private static final String TRANSFER_STR = "Передать игроку клана";
    private static final String TRANSFER_SEVERAL_STR = "Передать несколько вещей";
    private static final String SELL_UPGRADES_STR = "Продать улучшения";

    private final RMenu itemMenu = menuHandler.createMenu();
    private final ItemsFilter itemsFilter = ItemsFilter.createDefault();

    private Item[] items = new Item[0];
    private Item selectedItem;
    private int[] transferredItemIds;

    public UserItemsScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short type, Object parametersObject) {
        RList parameters = (RList) parametersObject;

        if (type == 1 || type == FILTER_SCREEN_SET_TYPE) {
            // The filter screens write into itemsFilter before coming back, so the list simply
            // starts again from the first page.
            super.loadFirstPage();
        } else if (type == EQUIP_ITEM_SCREEN_SET_TYPE) {
            targetUnit = (Unit) parameters.get(0);

            RequestParams params = new RequestParams("uit");
            params.add("it", selectedItem.id);
            params.add("un", targetUnit.id);
            sendListRequest(params, place);
        } else if (type == TRANSFER_ITEMS_SCREEN_SET_TYPE) {
            // The multi-select screen appends the chosen items; the clan member is chosen next.
            RDrawableComponent[] chosenItems = (RDrawableComponent[]) parameters.get(0);
            transferredItemIds = new int[chosenItems.length];
            for (int i = 0; i < chosenItems.length; i++) {
                transferredItemIds[i] = ((Item) chosenItems[i]).id;
            }
            chooseClanMember();
        } else if (type == TRANSFER_ITEM_SCREEN_SET_TYPE) {
            RequestParams params = new RequestParams("ticp");
            params.add("it", transferredItemIds);
            params.encodeAndAdd("n", (String) parameters.get(0));
            sendListRequest(params, place);
        }
    }

    @Override
    public void handleServerResponse(ResponseData response, String requestType) {
        if (requestType == "guil") {
            parseItems(response);
        } else if (requestType == "uit") {
            // The equipped unit, with the item among its items, comes before the page.
            parseTargetUnit(response);

            parseItems(response);
            infoBox.setInfo("Успешно сделано");
        } else if (requestType == "situ") {
            // The new gold balance, as an int, comes before the page.
            gameState.gold = response.getInt();

            parseItems(response);
            infoBox.setInfo("Успешно сделано");
        } else if (requestType == "pita" || requestType == "ticp") {
            parseItems(response);
            infoBox.setInfo("Успешно сделано");
        }
    }

    @Override
    public void handleConfirmedAction(short actionType) {
        if (actionType == SELL_ITEM_UPGRADES_ACTION_TYPE) {
            RequestParams params = new RequestParams("situ");
            params.add("it", selectedItem.id);
            sendListRequest(params, place);
        }
    }

    @Override
    public void handleSelectInMenu(RMenu menu, String item) {
        if (menu == itemMenu) {
            if (item.equals(MenuStrings.EQUIP_ITEM)) {
                chooseUnit(14, EQUIP_ITEM_SCREEN_SET_TYPE);
            } else if (item.equals(PUT_TO_AUCTION_STR)) {
                showAuctionBetForm();
            } else if (item.equals(TRANSFER_STR)) {
                transferredItemIds = new int[] {selectedItem.id};
                chooseClanMember();
            } else if (item.equals(SELL_UPGRADES_STR)) {
                infoBox.setConfirmation(SELL_UPGRADES_STR, SELL_ITEM_UPGRADES_ACTION_TYPE);
            }
        } else if (menu == navigationMenu) {
            if (item.equals("Фильтр")) {
                // The multi-select filter screens come back through FILTER_SCREEN_SET_TYPE after
                // writing the chosen colors and places into itemsFilter.
                RList parameters = new RList(2);
                parameters.add(new ConfirmScreenConfig(ScreenType.USER_ITEMS, FILTER_SCREEN_SET_TYPE));
                parameters.add(itemsFilter);
                screensHandler.set(ScreenType.ITEMS_FILTER, ItemsFilterScreen.MULTIPLE_SELECT_SCREEN_SET_TYPE, parameters, true);
            } else if (item.equals("Ваши свитки")) {
                screensHandler.set(ScreenType.SCROLLS);
            } else if (item.equals(TRANSFER_SEVERAL_STR)) {
                // The items of this page, none chosen yet; no confirmation before coming back.
                RList parameters = new RList(7);
                parameters.add(items);
                parameters.add(new ConfirmScreenConfig(ScreenType.USER_ITEMS, TRANSFER_ITEMS_SCREEN_SET_TYPE));
                parameters.add("Передать вещи");
                parameters.add("");
                parameters.add(new boolean[items.length]);
                parameters.add(Images.confirm);
                parameters.add(Images.cancel);
                screensHandler.set(ScreenType.MULTI_SELECT_FROM_LIST, (short) 1, parameters, true);
            } else {
                super.handleSelectInMenu(menu, item);
            }
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Ваши вещи", true);
    }

    @Override
    protected void select(int index, String name) {
        // index refers to the sorted order, which is also the displayed order.
        selectedItem = items[index];
        setMenu(itemMenu);
    }

    @Override
    protected void setMenu(RMenu menu) {
        if (menu == navigationMenu) {
            RList menuList = new RList();
            super.addNavigationToMenu(menuList);
            menuList.add("Фильтр");
            menuList.add("Ваши свитки");
            if (!gameState.userClanName.equals("")) {
                menuList.add(TRANSFER_SEVERAL_STR);
            }
            navigationMenu.setMenuList(menuList);
        } else if (menu == itemMenu) {
            RList menuList = new RList();
            menuList.add(MenuStrings.EQUIP_ITEM);
            menuList.add(PUT_TO_AUCTION_STR);
            // Giving needs a clan, and only an upgraded item has upgrades to sell.
            if (!gameState.userClanName.equals("")) {
                menuList.add(TRANSFER_STR);
            }
            if (selectedItem.attackUpgradeLevel > 0 || selectedItem.defenseUpgradeLevel > 0
                    || selectedItem.hpUpgradeLevel > 0) {
                menuList.add(SELL_UPGRADES_STR);
            }
            itemMenu.setMenuList(menuList);
        }
        menuHandler.setMenu(menu);
    }

    @Override
    protected String getListRequestType() {
        return "guil";
    }

    @Override
    protected RequestParams createPutToAuctionRequest() {
        RequestParams params = new RequestParams("pita");
        params.add("it", new int[] {selectedItem.id});
        return params;
    }

    /**
     * Every request of this screen carries the filter, so each page it gets back is filtered.
     */
    @Override
    protected void sendListRequest(RequestParams params, int newPlace) {
        itemsFilter.pack(params);
        super.sendListRequest(params, newPlace);
    }

    private void chooseClanMember() {
        RList parameters = new RList(3);
        parameters.add(new ConfirmScreenConfig(ScreenType.USER_ITEMS, TRANSFER_ITEM_SCREEN_SET_TYPE));
        parameters.add("Передать вещь");
        parameters.add(false);
        screensHandler.set(ScreenType.CLAN_USERS, (short) 1, parameters, true);
    }

    private void parseItems(ResponseData response) {
        // The page holds a short total, a byte count, then that many items, as in
        // SuitableThingsScreen.
        totalCount = response.getShort();
        Item[] pageItems = new Item[response.getByte()];
        for (int i = 0; i < pageItems.length; i++) {
            pageItems[i] = ItemParser.parse(response);
        }

        items = ItemsSorter.getSorted(pageItems);
        place = savedNewPlace;
        setComponents(items);
    }

}
