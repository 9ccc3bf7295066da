/*
 * Shows the units the smithy can upgrade, as loaded from the server. Set type 1 sends a "gsu"
 * request. The reply is parsed into SmithyUnit objects, each with its upgrades, and they become
 * the screen's list. Choosing one opens the SMITHY_UNIT_TYPE screen with set type 1, passing the
 * unit as element 0 of an RList.
 */
package wte.screens;

import regent3000.core.RList;

import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.ResponseData;
import wte.smithy.SmithyUnit;
import wte.smithy.SmithyUpgrade;
import wte.smithy.SmithyUpgradeParser;

public class SmithyScreen extends OldScrollableScreen {

    /**
     * Starts as an empty array so the list has something to show before the first reply. Each
     * "gsu" reply replaces the whole array.
     */
    private SmithyUnit[] smithyUnits = new SmithyUnit[0];

    public SmithyScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short setType, Object argument) {

        // Only set type 1 reloads from the server. Other set types leave the current list as it
        // is.
        if (setType == 1) {
            serverConnection.sendRequest("gsu");
        }

    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {

        if (requestType == "gsu") {
            parseSmithyInfo(responseData);
        }

    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Кузница", true);
    }

    @Override
    protected void select(int index, String name) {
        RList listForScreenSet = new RList(1);
        // The chosen unit is element 0 of the list, which the target screen reads when set with
        // set type 1.
        listForScreenSet.add(smithyUnits[index]);
        screensHandler.set(ScreenType.SMITHY_UNIT_TYPE, (short) 1, listForScreenSet, true);
    }

    private void parseSmithyInfo(ResponseData responseData) {

        // The reply starts with a count byte. Each unit record then holds an unsigned type byte,
        // an upgrade count byte and that many upgrades. For example, a leading 2 means two such
        // records follow.
        smithyUnits = new SmithyUnit[responseData.getByte()];
        short unitType;

        for (int u = 0; u < smithyUnits.length; u++) {

            unitType = responseData.getUnsignedByte();
            int upgradesCount = responseData.getByte();
            SmithyUpgrade[] smithyUnitUpgrades = new SmithyUpgrade[upgradesCount];

            for (int i = 0; i < upgradesCount; i++) {
                // Upgrades are read one after another from the same reply stream, so the reads
                // must follow the server's field order exactly.
                smithyUnitUpgrades[i] = SmithyUpgradeParser.parse(responseData, i, gameState.buildings[5]);
            }

            smithyUnits[u] = new SmithyUnit(unitType, smithyUnitUpgrades);
        }

        setComponents(smithyUnits);
    }
}
