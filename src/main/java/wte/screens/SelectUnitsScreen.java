package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.component.RLabeledIntComponent;

import wte.common.Coordinates;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.units.SelectUnitsLimits;
import wte.units.Unit;
import wte.units.UnitChoice;
import wte.units.UnitsOnCoor;

/**
 * Unit chooser. Every set type starts its parameters with the screen to return to, that screen's
 * set type and its parameters (or null). The choice goes back as
 * screensHandler.set(backScreen, backSetType, result, false), where result is those parameters (a
 * new RList when null) with the chosen wte.units.Unit objects appended in the order they were
 * chosen. So a caller that passed null reads only the chosen units, from index 0 on, and a caller
 * that passed [x] reads x at 0 and the unit at 1 (FullSizeMapScreen's heal and buff targets).
 */
public class SelectUnitsScreen extends UnitsScreen {

    /**
     * [backScreen, backSetType, backParams, SelectUnitsLimits]: several of the user's living
     * units of the current room.
     */
    private static final short SELECT_USER_UNITS_SCREEN_SET_TYPE = 8;
    /**
     * [backScreen, backSetType, backParams, Integer maxCount, String ownerName, RList unitIds,
     * RList unitsCount]: several of the user's units on clan lands, given by their ids, with a
     * count for each id.
     */
    private static final short SELECT_GIVEN_UNITS_SCREEN_SET_TYPE = 9;
    /**
     * [backScreen, backSetType, backParams, Coordinates cell]: one unit on a map cell, the target
     * of an attack, heal or buff.
     */
    private static final short SELECT_TARGET_UNIT_SCREEN_SET_TYPE = 10;

    private short setType;
    private short backScreen;
    private short backSetType;
    private RList backParams;
    /**
     * 0 means no limit.
     */
    private int maxCount;

    private RList chosenUnits = new RList();
    /**
     * Counts parallel to the shown units in set type 9, null otherwise.
     */
    private int[] unitsCounts;

    public SelectUnitsScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short type, Object value) {
        RList params = (RList) value;

        setType = type;
        backScreen = params.getShort(0);
        backSetType = params.getShort(1);
        backParams = (RList) params.get(2);
        chosenUnits = new RList();
        unitsCounts = null;

        UnitChoice[] choices;

        if (type == SELECT_USER_UNITS_SCREEN_SET_TYPE) {
            SelectUnitsLimits limits = (SelectUnitsLimits) params.get(3);
            maxCount = limits.maxCount;
            owner = gameState.userName;

            choices = UnitsListScreen.toChoices(getUserUnits(limits));
        } else if (type == SELECT_GIVEN_UNITS_SCREEN_SET_TYPE) {
            maxCount = params.getInt(3);
            owner = (String) params.get(4);

            choices = getGivenUnitsChoices((RList) params.get(5), (RList) params.get(6));
        } else if (type == SELECT_TARGET_UNIT_SCREEN_SET_TYPE) {
            maxCount = 1;
            UnitsOnCoor unitsOnCoor = gameState.unitsOnMap.get(gameState.roomId, (Coordinates) params.get(3));
            owner = UnitsListScreen.getOwnerName(gameState, unitsOnCoor.getOwnerId());

            choices = UnitsListScreen.toChoices(new RList(unitsOnCoor.getAll()));
        } else {
            return;
        }

        // As in SuitableThingsScreen, an empty choice goes back with a message.
        if (choices.length == 0) {
            screensHandler.goBack();
            infoBox.setInfo("Нет подходящих юнитов");
            return;
        }

        initializeUnitsList(choices);
    }

    @Override
    public void handleClickedBottomButton(short button) {
        if (button == 3) {
            confirmChoice();
        } else {
            super.handleClickedBottomButton(button);
        }
    }

    @Override
    public ROldBottomButtonTexts getBottomButtonTexts() {
        ROldBottomButtonTexts result = new ROldBottomButtonTexts();

        if (currentUnitChoice != null) {
            result.left = currentUnitChoice.isChosen ? "Убрать" : "Выбрать";
        }
        if (!chosenUnits.isEmpty()) {
            result.central = "Подтвердить";
        }
        result.right = "Назад";

        return result;
    }

    @Override
    public RBottomButtonsState getBottomButtonsState() {
        return null;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        String text = setType == SELECT_TARGET_UNIT_SCREEN_SET_TYPE ? "Выберите цель" : "Выберите юнитов";

        return new HeaderConfig(text, false);
    }

    /**
     * A target is returned at once. Otherwise the unit under the cursor is added to or taken out
     * of the choice, and the choice keeps the order in which units were added.
     */
    @Override
    protected void select() {
        if (setType == SELECT_TARGET_UNIT_SCREEN_SET_TYPE) {
            chosenUnits.add(currentUnitChoice.unit);
            confirmChoice();
            return;
        }

        if (currentUnitChoice.isChosen) {
            for (int i = 0; i < chosenUnits.size(); i++) {
                if (chosenUnits.get(i) == currentUnitChoice.unit) {
                    chosenUnits.removeAt(i);
                    break;
                }
            }
            currentUnitChoice.isChosen = false;
        } else if (maxCount > 0 && chosenUnits.size() >= maxCount) {
            infoBox.setInfo("Можно выбрать не более " + maxCount + " юнитов");
        } else {
            chosenUnits.add(currentUnitChoice.unit);
            currentUnitChoice.isChosen = true;
        }
    }

    @Override
    protected void addCurrentUnitAdditionalInfo(RList components) {
        if (unitsCounts != null) {
            components.add(new RLabeledIntComponent("Количество", unitsCounts[pointer]));
        }
    }

    private void confirmChoice() {
        if (chosenUnits.isEmpty()) {
            infoBox.setInfo("Не выбраны юниты");
            return;
        }

        RList result = backParams != null ? backParams : new RList();
        result.addAll(chosenUnits);

        screensHandler.set(backScreen, backSetType, result, false);
    }

    /**
     * Only living units can be sent anywhere. A level limit of 0 is no limit. Units carry no mark
     * of being rented, so allowRentedUnits leaves out none.
     */
    private RList getUserUnits(SelectUnitsLimits limits) {
        RList userUnits = gameState.getUserUnits();
        RList result = new RList();

        for (int i = 0; i < userUnits.size(); i++) {
            Unit unit = (Unit) userUnits.get(i);

            if (unit.hp > 0
                    && (limits.minLevel == 0 || unit.lvl >= limits.minLevel)
                    && (limits.maxLevel == 0 || unit.lvl <= limits.maxLevel)) {
                result.add(unit);
            }
        }

        return result;
    }

    /**
     * A unit the user's units of the current room hold is shown in full. Any other is known only
     * by its id and is shown as a unit of unknown type.
     */
    private UnitChoice[] getGivenUnitsChoices(RList unitIds, RList counts) {
        RList units = new RList(unitIds.size());
        unitsCounts = new int[unitIds.size()];

        for (int i = 0; i < unitsCounts.length; i++) {
            int id = unitIds.getInt(i);
            Unit unit = UnitsListScreen.getUserUnit(gameState, id);

            units.add(unit != null ? unit : UnitsListScreen.createUnit(id, gameState.userId, 0));
            unitsCounts[i] = counts.getInt(i);
        }

        return UnitsListScreen.toChoices(units);
    }

}
