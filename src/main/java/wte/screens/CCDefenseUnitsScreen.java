/*
 * Lets the player set each defense unit's aggressiveness and then start a new challenge cup
 * defense setup. Set type 1 receives a Unit array and wraps each unit with aggressiveness 0, and
 * selecting a row toggles that value between 0 and 1. The left bottom button asks for
 * confirmation. After it, the unit ids and aggressiveness values are sent as parallel arrays in
 * "snccd", and the reply gives the room coordinates and switches to the global map.
 */
package wte.screens;

import regent3000.core.RList;

import wte.challenge_cup.ChallengeCupDefenseUnit;
import wte.common.Coordinates;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.units.Unit;

public class CCDefenseUnitsScreen extends OldScrollableScreen {
    private static final short CREATE_NEW_DEFENSE_ACTION_TYPE = 1;

    /**
     * Null until set type 1, then in the same order as the Unit array it was built from.
     */
    private ChallengeCupDefenseUnit[] defenseUnits;

    public CCDefenseUnitsScreen(ScreenContext screenContext) {
        super(screenContext);
    }

    @Override
    public void set(short setType, Object value) {
        RList paramsList = (RList) value;

        switch (setType) {
            case 1: {
                Unit[] units = (Unit[]) paramsList.get(0);

                defenseUnits = new ChallengeCupDefenseUnit[units.length];

                for (int i = 0; i < defenseUnits.length; i++) {
                    // Every unit starts with aggressiveness 0.
                    defenseUnits[i] = new ChallengeCupDefenseUnit(units[i], 0);
                }

                setComponents(defenseUnits);

                break;
            }
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {
        if (requestType == "snccd") {
            parseStartNewDefense(responseData);
        }
    }

    @Override
    public void handleClickedBottomButton(short bottomButtonType) {
        // Type 1 asks for confirmation, type 2 goes back and any other type is ignored.
        if (bottomButtonType == 1) {
            //запрашиваем подтверждение
            infoBox.setConfirmation("Начать расстановку", CREATE_NEW_DEFENSE_ACTION_TYPE);
        } else if (bottomButtonType == 2) {
            screensHandler.goBack();
        }
    }

    @Override
    public void handleConfirmedAction(short confirmedActionType) {
        if (confirmedActionType == CREATE_NEW_DEFENSE_ACTION_TYPE) {
            //посылаем запрос
            int[] ids = new int[defenseUnits.length];
            int[] aggressives = new int[defenseUnits.length];

            for (int i = 0; i < defenseUnits.length; i++) {
                ids[i] = defenseUnits[i].unit.id;
                aggressives[i] = defenseUnits[i].aggressiveness;
            }

            RequestParams requestParams = new RequestParams("snccd");

            requestParams.add("ids", ids);
            requestParams.add("ag", aggressives);

            serverConnection.sendRequest(requestParams);

        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Агрессивность юнитов", true);
    }

    @Override
    protected void select(int position, String element) {
        //меняем агрессивность юнита
        defenseUnits[position].aggressiveness ^= 1;

    }

    private void parseStartNewDefense(ResponseData responseData) {
        //получаем данные об помещении
        Coordinates roomCoor = gameStateParser.parseStartedRoomInfo(responseData, false, true);

        RList params = new RList(2);
        params.add(roomCoor);
        params.add(8);
        // Passes the started room's coordinates and the value 8 to the global map under set type
        // 11.
        screensHandler.set(ScreenType.GLOBAL_MAP, (short) 11, params, false);
    }
}
