/*
 * Offers two actions that both end on the global map. "Перейти к арене" sends "shma" directly.
 * "Отправить юнитов" first checks crystals and opens a unit chooser, then sends the chosen unit
 * ids as "tuma". Either response is parsed into the game state, and then the screen switches to
 * the global map at the received coordinates.
 */
package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.component.RCustomComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.component.RStringComponent;

import wte.common.Coordinates;
import wte.common.CoordinatesParser;
import wte.common.Images;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.units.SelectUnitsLimits;
import wte.units.Unit;

public class MassArenaScreen extends OldScrollableScreen {

    private static final short SELECT_UNITS_SCREEN_SET_TYPE = -1, TELEPORT_CRYSTALS_COST = 1;

    public MassArenaScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short type, Object parametersObject) {
        RList parameters = (RList)parametersObject;
        // Set type 1 builds the two entries. The parameters cast above is not used in this branch.
        if (type == 1) {
            setComponents();
        } else if (type == SELECT_UNITS_SCREEN_SET_TYPE) {
            // Here the returned list holds only the chosen units, and their ids are sent in the
            // same order.
            int[] ids = new int[parameters.size()];
            // The unit chooser (screen 46) returns the chosen Unit objects in the order chosen.
            for (int i = 0; i < parameters.size(); i++) {
                ids[i] = ((Unit) parameters.get(i)).id;
            }
            RequestParams params = new RequestParams("tuma");
            params.add("un", ids);
            serverConnection.sendRequest(params);
        }
    }

    @Override
    public void handleServerResponse(ResponseData response, String requestType) {
        if (requestType == "tuma" || requestType == "shma") {
            if (requestType == "tuma") {
                // The teleport cost is deducted only after the server answers "tuma", not when the
                // request is sent.
                gameState.crystals -= TELEPORT_CRYSTALS_COST;
            }
            parseMassArenaInfo(response);
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig(
                "Массовая арена", true);
    }

    @Override
    protected void select(int index, String componentName) {
        if (componentName.equals("Отправить юнитов")) {
            if (gameState.crystals < TELEPORT_CRYSTALS_COST) {
                infoBox.setInfo("Недостаточно кристаллов");
                return;
            }
            RList parameters = new RList(4);
            parameters.add(21);
            // The callback set type is packed as an int so that the chooser returns to set through
            // SELECT_UNITS_SCREEN_SET_TYPE.
            parameters.add((int) SELECT_UNITS_SCREEN_SET_TYPE);
            parameters.add(null);
            parameters.add(
                    new SelectUnitsLimits(5, 0, 0, true));
            screensHandler.set((short) 46, (short) 8, parameters, true);
        } else if (componentName.equals("Перейти к арене")) {
            serverConnection.sendRequest("shma");
        }
    }

    private void setComponents() {
        RList components = new RList();
        components.add(new RStringComponent("Перейти к арене"));
        RElementsList sendUnitsString = new RElementsList();
        sendUnitsString.addString("Отправить юнитов");
        sendUnitsString.addSpacePadding();
        sendUnitsString.addInt(TELEPORT_CRYSTALS_COST);
        sendUnitsString.addRowCenterImage(Images.crystal);
        components.add(new RCustomComponent("Отправить юнитов", sendUnitsString));
        setComponents(components);
    }

    private void parseMassArenaInfo(ResponseData response) {
        // The read order below (coordinates, mana byte, user units, then map) must match the
        // response layout. The old mana is copied to manaBackup before the response overwrites it.
        gameState.roomId = -1;
        Coordinates coordinates = CoordinatesParser.parse(response);
        gameState.manaBackup = gameState.mana;
        gameState.mana = response.getByte();
        gameStateParser.parseUserUnits(response);
        gameStateParser.parseMap(response, coordinates);
        RList parameters = new RList(1);
        parameters.add(coordinates);
        screensHandler.set(ScreenType.GLOBAL_MAP, (short) 11, parameters, false);
    }

}
