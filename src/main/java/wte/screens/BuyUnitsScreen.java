/*
 * Lists the unit offers the player can hire, checks local limits before a hire and applies the
 * hire result to the game state. Set type 1 requests the offers with "gbu". The parser builds a
 * preview Unit for each offer and a parallel BuyUnitDetails array holding its required building
 * level and gold cost, both indexed by the inherited pointer. Confirming a hire runs the gold,
 * building level, alive-unit, castle and barracks-capacity checks in that order before sending
 * "bu". The reply deducts the gold, adds the unit and the map data, then offers to jump to the new
 * unit on the global map.
 */
package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.component.RCustomComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Consts;
import wte.common.Coordinates;
import wte.common.Images;
import wte.header.HeaderConfig;
import wte.items.Item;
import wte.map.state.MapStateUnitHelper;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.units.Unit;
import wte.units.UnitChoice;
import wte.units.UnitParser;
import wte.units.UnitType;
import wte.units.UnitTypeHelper;
import wte.units.UnitsHelper;

public class BuyUnitsScreen extends UnitsScreen {

    /**
     * Action ids shared between the confirmation prompts and handleConfirmedAction.
     */
    private static final short BUY_UNIT_ACTION_TYPE = 1;
    private static final short SHOW_UNIT_ACTION_TYPE = 2;

    /**
     * Parallel to the unit list by index; starts empty so getBottomButtonTexts can test its length
     * before any offers arrive.
     */
    private BuyUnitDetails[] buyUnitsDetails = new BuyUnitDetails[0];
    /**
     * Set by parseBuyUnit and read only when the user confirms going to the unit.
     */
    private Unit boughtUnit;

    public BuyUnitsScreen(ScreenContext screenContext) {
        super(screenContext);
    }

    @Override
    public void set(short setType, Object value) {
        switch (setType) {
            case 1: {
                //запросим возможные юниты
                owner = gameState.userName;

                serverConnection.sendRequest("gbu");

                break;
            }
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {
        if (requestType == "gbu") {
            parseBuyUnits(responseData);
        } else if (requestType == "bu") {
            parseBuyUnit(responseData);
        }
    }

    @Override
    public ROldBottomButtonTexts getBottomButtonTexts() {
        ROldBottomButtonTexts result = new ROldBottomButtonTexts();

        if (buyUnitsDetails.length > 0) {
            final BuyUnitDetails buyUnitDetails = buyUnitsDetails[pointer];

            // The hire label appears only when the building level at index 1 meets the offer's
            // requirement, e.g. level 3 against a requirement of 2; the right "back" label is
            // always set.
            if (gameState.buildings[1] >= buyUnitDetails.barracksLevel) {
                result.left = "Нанять";
            }
        }
        result.right = "Назад";

        return result;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Наем войск", true);
    }

    @Override
    public void handleConfirmedAction(short confirmedActionType) {

        if (confirmedActionType == BUY_UNIT_ACTION_TYPE) {

            final BuyUnitDetails buyUnitDetails = buyUnitsDetails[pointer];

            // The checks run in order, and the first failure shows its message and stops, so a
            // player short of gold never sees the building level message.
            if (gameState.gold < buyUnitDetails.goldCost) {
                infoBox.setInfo("Недостаточно золота");
                return;
            }

            if (gameState.buildings[1] < buyUnitDetails.barracksLevel) {
                infoBox.setInfo("Требуется уровень казарм: " + buyUnitDetails.barracksLevel);
                return;
            }

            // Counts only living units (hp above 0), both overall and those standing on the castle
            // coordinates.
            final RList userUnits = gameState.getUserUnits(0);
            int count = 0;
            int countInCastle = 0;
            for (int i = 0; i < userUnits.size(); i++) {
                Unit unit = (Unit) userUnits.get(i);
                if (unit.hp > 0) {
                    count++;
                    if (unit.coor.equals(gameState.castleCoor)) {
                        countInCastle++;
                    }
                }
            }

            if (count >= gameState.aliveUnitsMaxCount) {
                infoBox.setInfo("Максимальное количество живых юнитов на аккаунте - " + gameState.aliveUnitsMaxCount);
                return;
            }

            // With 5 living units already on the castle coordinates, another hire is refused here.
            if (countInCastle >= 5) {
                infoBox.setInfo("Максимальное кол-во юнитов в замке");
                return;
            }

            // totalUnitsCount is the local count that parseBuyUnit increments, so this check sees
            // hires made earlier in the session.
            if (gameState.totalUnitsCount >= gameState.maxBarracksUnits) {
                infoBox.setInfo("Максимальное количество юнитов в казармах");
                return;
            }

            RequestParams requestParams = new RequestParams("bu");

            // Only the unit type id of the selected offer is sent; the reply is handled in
            // parseBuyUnit.
            requestParams.add("ty", currentUnitChoice.unit.typeId);

            serverConnection.sendRequest(requestParams);

        } else if (confirmedActionType == SHOW_UNIT_ACTION_TYPE) {
            RList initList = new RList(1);

            initList.add(boughtUnit);

            // Passes the bought unit to the global map screen under set type 12.
            screensHandler.set(ScreenType.GLOBAL_MAP, (short) 12, initList, false);
        }
    }

    @Override
    protected void select() {
        // Always asks for confirmation; the limit checks run only after the user confirms.
        infoBox.setConfirmation("Нанять", BUY_UNIT_ACTION_TYPE);
    }

    @Override
    protected void addCurrentUnitAdditionalInfo(RList componentsList) {
        final BuyUnitDetails buyUnitDetails = buyUnitsDetails[pointer];

        // The requirement row is added only while the building level is too low; the cost row is
        // always added.
        if (gameState.buildings[1] < buyUnitDetails.barracksLevel) {
            final RElementsList barracksLevelString = new RElementsList();
            barracksLevelString.addLabeledString("Необходимо", Consts.buildingsName[1]);
            barracksLevelString.addSpacePadding();
            barracksLevelString.addInt(buyUnitDetails.barracksLevel);
            barracksLevelString.addRowCenterImage(Images.level);

            componentsList.add(new RCustomComponent("", barracksLevelString));
        }

        final RElementsList goldCostString = new RElementsList();
        goldCostString.addLabeledInt("Стоимость", buyUnitDetails.goldCost);
        goldCostString.addRowCenterImage(Images.gold);

        componentsList.add(new RCustomComponent("", goldCostString));
    }

    private void parseBuyUnits(ResponseData responseData) {
        // Each offer is read as a byte level, a short cost, an unsigned byte type, then short
        // level, attack and defense and an unsigned short hp; this order must match the server
        // reply exactly.
        UnitChoice[] units = new UnitChoice[responseData.getByte()];
        buyUnitsDetails = new BuyUnitDetails[units.length];

        for (int i = 0; i < buyUnitsDetails.length; i++) {
            buyUnitsDetails[i] = new BuyUnitDetails(responseData.getByte(), responseData.getShort());

            //собираем юнита
            Unit unit = new Unit();

            // The preview unit has no map position and no items; it exists only for display.
            unit.coor = Coordinates.EMPTY;

            final short unitType = responseData.getUnsignedByte();
            final UnitType unitTypeStats = UnitTypeHelper.get(unitType);

            unit.typeId = unitType;
            unit.lvl = responseData.getShort();
            // The experience is derived from the level, so the preview shows a unit at the start
            // of its level.
            unit.exp = UnitsHelper.getLevelExp(unit.lvl);
            unit.attack = responseData.getShort();
            unit.defense = responseData.getShort();
            unit.hp = responseData.getUnsignedShort();
            // The max HP equals the received HP, so the preview shows full health.
            unit.maxHp = unit.hp;
            unit.mana = unitTypeStats.mana;
            unit.items = new Item[0];

            units[i] = new UnitChoice(unit);
        }

        initializeUnitsList(units);
    }

    private void parseBuyUnit(ResponseData responseData) {
        //тратим золото
        final BuyUnitDetails buyUnitDetails = buyUnitsDetails[pointer];
        gameState.gold -= buyUnitDetails.goldCost;

        //добавляем юнит в состояние игры
        boughtUnit = UnitParser.parse(responseData);
        MapStateUnitHelper.add(gameState, boughtUnit);
        // Keeps the local count used by the barracks-capacity check in step with the new unit.
        gameState.totalUnitsCount++;

        //обновляем "карту"
        gameStateParser.parseMap(responseData, gameState.castleCoor);

        infoBox.setConfirmation("Перейти к юниту", SHOW_UNIT_ACTION_TYPE);
    }

    @Override
    public RBottomButtonsState getBottomButtonsState() {
        return null;
    }

    /**
     * An immutable pair of the required building level and gold cost for one offer.
     */
    private class BuyUnitDetails {
        public final short barracksLevel;
        public final int goldCost;

        public BuyUnitDetails(short barracksLevel, int goldCost) {
            this.barracksLevel = barracksLevel;
            this.goldCost = goldCost;
        }
    }

}
