/*
 * Lists the upgrades of one smithy unit, which set type 1 receives as element 0 of an RList.
 * Selecting an upgrade checks the level of the building at index 5 and then the gold. It either
 * shows why the upgrade is blocked or asks for confirmation. A confirmed upgrade sends "uus" with
 * the unit type and upgrade type, and the reply advances that upgrade in place and takes the gold.
 */
package wte.screens;

import regent3000.core.RList;

import wte.common.Consts;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.smithy.SmithyUnit;
import wte.smithy.SmithyUpgrade;

public class SmithyUnitTypeScreen extends OldScrollableScreen {

    /**
     * Given to the confirmation box and matched again in handleConfirmedAction.
     */
    private static final short UPGRADE_UNIT_SMITHY_ACTION_TYPE = 1;

    private SmithyUnit smithyUnit;
    /**
     * Set on every select and kept afterwards. The "uus" reply is applied to whichever upgrade is
     * held here when it arrives.
     */
    private SmithyUpgrade selectedUpgrade;

    public SmithyUnitTypeScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short setType, Object argument) {
        // The cast runs for every set type, so the argument must always be an RList or null.
        RList list = (RList) argument;

        if (setType == 1) {
            smithyUnit = (SmithyUnit) list.get(0);
            setComponents(smithyUnit.upgrades);
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {

        if (requestType == "uus") {
            parseUpgradeInfo(responseData);
        }

    }

    @Override
    public void handleConfirmedAction(short actionType) {
        if (actionType == UPGRADE_UNIT_SMITHY_ACTION_TYPE) {
            RequestParams parameters = new RequestParams("uus");
            parameters.add("uty", smithyUnit.unitType);
            parameters.add("sty", selectedUpgrade.type);
            serverConnection.sendRequest(parameters);
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        // This needs set with set type 1 to have run first, or smithyUnit is null.
        return new HeaderConfig(smithyUnit.unitName, true);
    }

    @Override
    protected void select(int index, String name) {
        selectedUpgrade = smithyUnit.upgrades[index];

        // The building must be above the upgrade's level. For example, an upgrade at level 2 with
        // the building at 2 shows a requirement of level 3.
        if (gameState.buildings[5] <= selectedUpgrade.level) {
            infoBox.setInfo("Необходимо: " + Consts.buildingsName[5] + " " + (selectedUpgrade.level + 1) + "ур.");
        } else if (gameState.gold < selectedUpgrade.nextLevelCost) {
            infoBox.setInfo("Недостаточно золота");
        } else {
            infoBox.setConfirmation("Улучшить", UPGRADE_UNIT_SMITHY_ACTION_TYPE);
        }

    }

    private void parseUpgradeInfo(ResponseData responseData) {
        // Order matters here. Gold is reduced by the old nextLevelCost before that field is
        // overwritten with the new cost from the reply. Likewise, value takes the old
        // nextLevelValue before the new one is read. For example, with gold 250 and cost 100, gold
        // becomes 150.
        selectedUpgrade.level++;
        gameState.gold -= selectedUpgrade.nextLevelCost;
        selectedUpgrade.nextLevelCost = responseData.getInt();
        selectedUpgrade.value = selectedUpgrade.nextLevelValue;
        selectedUpgrade.nextLevelValue = responseData.getUnsignedByte();
    }
}
