package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.menu.RMenu;

import wte.header.HeaderConfig;
import wte.screen.ConfirmScreenConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.user_profile.Gift;
import wte.user_profile.GiftsHelper;
import wte.user_profile.UserGift;
import wte.user_profile.UserGiftParser;

/**
 * Shows a paged list of a player's gifts fetched from the server, and lets the user delete or give
 * gifts. Set type 1 stores the player and loads the first page with a "gug" request; picking a
 * gift opens the gift info screen with a callback config for set type -1. That callback sends
 * "dgi" for the current page, and its response is parsed like a list page. Giving a gift goes
 * through the list picker, which calls back with set type -2, then a coin check, then a text form,
 * and finally a "ggi" request; its response deducts the cost locally.
 */
public class UserGiftsScreen extends ScrollablePagesScreen{

    /**
     * The negative set types keep callbacks from confirm screens apart from set type 1, which
     * opens the list.
     */
    private final static short SELECT_GIFT_SCREEN_SET_TYPE = -2;
    /**
     * Maximum length of the gift text entered in giftTextForm.
     */
    private final static short GIFT_TEXT_MAX_LENGTH = 100;
    private final static short DELETE_GIFT_SCREEN_SET_TYPE = -1;

    private final RTextForm giftTextForm = new RTextForm(GIFT_TEXT_MAX_LENGTH, "Описание подарка");

    private UserGift[] userGifts;
    private String playerName;
    /**
     * Kept from the picker callback until the "ggi" response, where its cost is deducted.
     */
    private Gift selectedGift;

    public UserGiftsScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short setType, Object parameter) {
        RList parametersList = (RList)parameter;
        if (setType == 1) {
            playerName = (String)parametersList.get(0);
            super.loadFirstPage();
        }
        else if (setType == DELETE_GIFT_SCREEN_SET_TYPE) {
            UserGift selectedUserGift = (UserGift)parametersList.get(0);
            RequestParams deleteGiftRequest = new RequestParams("dgi");
            deleteGiftRequest.add("gid", selectedUserGift.id);
            // Uses the current place, so the response refreshes the page the user was viewing.
            sendListRequest(deleteGiftRequest, place);
        }
        else if (setType == SELECT_GIFT_SCREEN_SET_TYPE) {
            selectedGift = (Gift)parametersList.get(0);
            // Checked against the coins known locally; a gift costing more than the user has stops
            // before the text form opens.
            if (selectedGift.getCost() > gameState.coinsOfEast) {
                infoBox.setInfo("Недостаточно монет Востока");
            }
            else {
                formsHandler.setForm(giftTextForm);
            }
        }
    }

    @Override
    public void handleServerResponse(ResponseData response, String requestType) {
        // Both requests answer with a page of gifts, so both are parsed the same way.
        if (requestType == "gug" || requestType == "dgi") {
            parseUserGifts(response);
        }
        else if (requestType == "ggi") {
            // The balance is updated locally from the gift's cost rather than read back from the
            // response.
            gameState.coinsOfEast -= selectedGift.getCost();
            infoBox.setInfo("Успешно сделано");
        }
    }

    @Override
    public void acceptForm(RTextForm form) {
        if (form == giftTextForm) {
            String giftText = form.getFieldText(0);
            RequestParams giveGiftRequest = new RequestParams("ggi");
            giveGiftRequest.encodeAndAdd("n", playerName);
            giveGiftRequest.add("ty", selectedGift.getType());
            giveGiftRequest.encodeAndAdd("te", giftText);
            serverConnection.sendRequest(giveGiftRequest);
        }
    }

    @Override
    public void handleSelectInMenu(RMenu menu, String command) {
        if (menu == navigationMenu){
            if (command.equals("Сделать подарок")) {
                Gift[] availableGifts = GiftsHelper.getAll();
                // The picker gets, in order, the gifts to choose from, the callback config, a
                // title and an empty string.
                RList parameters = new RList(4);
                parameters.add(availableGifts);
                parameters.add(new ConfirmScreenConfig(ScreenType.USER_GIFTS, SELECT_GIFT_SCREEN_SET_TYPE));
                parameters.add("Выберите подарок");
                parameters.add("");
                screensHandler.set(ScreenType.SELECT_FROM_LIST, (short) 1, parameters, true);
            }
            else {
                super.handleSelectInMenu(menu, command);
            }
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Подарки " + playerName, false);
    }

    @Override
    protected void select(int index, String name) {
        RList parameters = new RList(3);
        parameters.add(userGifts[index]);
        parameters.add(playerName);
        parameters.add(new ConfirmScreenConfig(ScreenType.USER_GIFTS, DELETE_GIFT_SCREEN_SET_TYPE));
        screensHandler.set(ScreenType.USER_GIFT_INFO, (short) 1, parameters, true);
    }

    @Override
    protected void setMenu(RMenu menu) {
        if (menu == navigationMenu) {
            RList navigationMenuList = new RList();
            super.addNavigationToMenu(navigationMenuList);
            // Giving gifts is offered only on other players' lists.
            if (!gameState.userName.equals(playerName)) {
                navigationMenuList.add("Сделать подарок");
            }
            navigationMenu.setMenuList(navigationMenuList);            
        }
        menuHandler.setMenu(menu);
    }

    @Override
    protected void get(int place, int count) {
        // The count argument is unused; sendListRequest always asks for pageElementsCount items.
        sendListRequest(new RequestParams("gug"), place);
    }

    private void sendListRequest(RequestParams requestToServer, int newPlace) {
        // The new place is applied only in parseUserGifts, so place stays unchanged until a page
        // arrives.
        savedNewPlace = newPlace;
        requestToServer.encodeAndAdd("n", playerName);
        requestToServer.add("pl", newPlace);
        requestToServer.add("c", pagesScreenParams.pageElementsCount);
        serverConnection.sendRequest(requestToServer);
    }

    private void parseUserGifts(ResponseData response) {
        // The response holds a short total count, a byte element count and then that many gifts,
        // read in that order.
        totalCount = response.getShort();
        int elementsLength = response.getByte();
        userGifts = new UserGift[elementsLength];
        for (int i = 0; i < elementsLength; i++) {
            userGifts[i] = UserGiftParser.parse(response);
        }
        setComponents(userGifts);
        // Updated after setComponents, together with the gifts that were just parsed.
        place = savedNewPlace;
    }

}
