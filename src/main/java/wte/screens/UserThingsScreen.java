package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;

import wte.map.state.MapStateUnitHelper;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.units.SelectUnitsLimits;
import wte.units.Unit;
import wte.units.UnitParser;

/**
 * Base for the user's own things, items or scrolls, page by page. Actions on a thing are sent with
 * the list parameters and their replies end with the current page. A thing can be put to the
 * auction for a starting bet, and a unit to use it on is chosen on the unit chooser.
 */
public abstract class UserThingsScreen extends ScrollablePagesScreen {

    private final RTextForm auctionBetForm = new RTextForm(7, "Начальная ставка");

    /**
     * The unit chosen for the pending action.
     */
    protected Unit targetUnit;

    protected UserThingsScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void acceptForm(RTextForm form) {
        if (form == auctionBetForm) {
            int bet = auctionBetForm.getFieldInt(0);

            if (bet <= 0) {
                infoBox.setInfo("Недопустимое значение");
                return;
            }

            RequestParams params = createPutToAuctionRequest();
            params.add("pr", bet);
            sendListRequest(params, place);
        } else {
            super.acceptForm(form);
        }
    }

    @Override
    protected void get(int place, int elementsCount) {
        sendListRequest(new RequestParams(getListRequestType()), place);
    }

    protected void showAuctionBetForm() {
        formsHandler.setForm(auctionBetForm);
    }

    /**
     * One living unit of the current room comes back to screenType with backSetType as the first
     * parameter.
     */
    protected void chooseUnit(int screenType, short backSetType) {
        RList parameters = new RList(4);
        parameters.add(screenType);
        parameters.add((int) backSetType);
        parameters.add(null);
        parameters.add(new SelectUnitsLimits(1, 0, 0, true));
        screensHandler.set((short) 46, (short) 8, parameters, true);
    }

    /**
     * The changed unit comes first in the reply and replaces targetUnit in the map state, as
     * reeducation does.
     */
    protected void parseTargetUnit(ResponseData response) {
        Unit changedUnit = UnitParser.parse(response);
        MapStateUnitHelper.remove(gameState, targetUnit);
        MapStateUnitHelper.add(gameState, changedUnit);
    }

    /**
     * place changes only once the page arrives.
     */
    protected void sendListRequest(RequestParams params, int newPlace) {
        savedNewPlace = newPlace;
        params.add("pl", newPlace);
        params.add("c", pagesScreenParams.pageElementsCount);
        serverConnection.sendRequest(params);
    }

    /**
     * The request for a page of things.
     */
    protected abstract String getListRequestType();

    /**
     * The request that puts the selected thing to the auction, with the thing's ids.
     */
    protected abstract RequestParams createPutToAuctionRequest();
}
