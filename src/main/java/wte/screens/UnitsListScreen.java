package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.menu.RMenu;

import wte.common.Coordinates;
import wte.common.GameState;
import wte.header.HeaderConfig;
import wte.map.state.MapStateUnitHelper;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.units.Unit;
import wte.units.UnitChoice;
import wte.units.UnitParser;
import wte.units.UnitsOnCoor;

/**
 * Shows a list of units: the user's own (-1), those on one map cell (-2) or a list handed over by
 * another screen (-3). The user's own units get a menu of unit actions, and a map opener gets the
 * chosen unit back selected on the map.
 */
public class UnitsListScreen extends UnitsScreen {

    /**
     * [Integer mapScreenType]: all the user's units of the current room.
     */
    private static final short USER_UNITS_SCREEN_SET_TYPE = -1;
    /**
     * [Integer mapScreenType, Coordinates coor, Integer selectedUnitIndex]: the units on one cell.
     */
    private static final short COOR_UNITS_SCREEN_SET_TYPE = -2;
    /**
     * Either [Integer openerScreenType, RList units] (AttackUnitsScreen) or [RList values, RList
     * ownerNames] (ClanLandsScreen's land enemies), where each value is the type id of an enemy
     * unit and each owner name that of the unit's owner.
     */
    private static final short GIVEN_UNITS_SCREEN_SET_TYPE = -3;

    /**
     * The set type with which both map screens show a unit's cell and select the unit.
     */
    private static final short MAP_SELECT_UNIT_SCREEN_SET_TYPE = 12;

    private static final short DISBAND_UNIT_ACTION_TYPE = 1;
    private static final short RESURRECT_UNIT_ACTION_TYPE = 2;
    private static final short UPGRADE_UNIT_SKILL_LEVEL_ACTION_TYPE = 3;
    private static final short RESTORE_UNITS_TURNS_ACTION_TYPE = 4;

    /**
     * Menu labels are matched by text in handleSelectInMenu, so they must stay identical to the
     * ones added in getUnitMenuItems.
     */
    private final RMenu unitMenu = menuHandler.createMenu();
    private final RTextForm unitNameForm = new RTextForm(15, "Имя юнита");

    private short setType;
    /**
     * The map to go back to with the chosen unit selected. 0 when no map opened this screen.
     */
    private short mapScreenType;
    /**
     * Owner names parallel to the shown units, or null when one owner holds them all.
     */
    private RList ownerNames;
    private UnitChoice[] choices = new UnitChoice[0];

    public UnitsListScreen(ScreenContext screenContext) {
        super(screenContext);
    }

    @Override
    public void set(short type, Object value) {
        RList params = (RList) value;
        setType = type;
        ownerNames = null;

        if (type == USER_UNITS_SCREEN_SET_TYPE) {
            mapScreenType = params.getShort(0);
            owner = gameState.userName;

            setChoices(toChoices(gameState.getUserUnits()), 0);
        } else if (type == COOR_UNITS_SCREEN_SET_TYPE) {
            mapScreenType = params.getShort(0);
            Coordinates coor = (Coordinates) params.get(1);
            UnitsOnCoor unitsOnCoor = gameState.unitsOnMap.get(gameState.roomId, coor);
            owner = getOwnerName(gameState, unitsOnCoor.getOwnerId());

            // The list opens on the unit the map had under its cursor.
            setChoices(toChoices(new RList(unitsOnCoor.getAll())), params.getInt(2));
        } else if (type == GIVEN_UNITS_SCREEN_SET_TYPE) {
            mapScreenType = 0;
            RList units;

            // The two openers differ in their first element: a list of values, or the opener's
            // screen type.
            if (params.get(0) instanceof RList) {
                RList values = (RList) params.get(0);
                ownerNames = (RList) params.get(1);

                // Enemy units of a clan land are known only by their type and owner.
                units = new RList(values.size());
                for (int i = 0; i < values.size(); i++) {
                    units.add(createUnit(0, 0, values.getInt(i)));
                }
            } else {
                units = (RList) params.get(1);
                owner = units.isEmpty() ? "" : getOwnerName(gameState, ((Unit) units.get(0)).ownerId);
            }

            setChoices(toChoices(units), 0);
        }
    }

    /**
     * Dead units stand on no cell, so the user's own list takes the newest instances from the
     * user's units instead of the map. A unit no longer there keeps its old instance.
     */
    @Override
    public void historyBack() {
        if (setType != USER_UNITS_SCREEN_SET_TYPE) {
            super.historyBack();
            return;
        }

        for (int i = 0; i < choices.length; i++) {
            Unit unit = getUserUnit(gameState, choices[i].unit.id);
            if (unit != null) {
                choices[i].unit = unit;
            }
        }
        updateCurrentUnit();
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {
        // Renaming, resurrection, a skill level and restored turns all reply with the changed
        // unit record, which replaces the old unit in the map state as reeducation does.
        if (requestType == "renu" || requestType == "res"
                || requestType == "uusl" || requestType == "rut") {
            Unit changedUnit = UnitParser.parse(responseData);

            MapStateUnitHelper.remove(gameState, currentUnitChoice.unit);
            MapStateUnitHelper.add(gameState, changedUnit);

            currentUnitChoice.unit = changedUnit;
            updateCurrentUnit();

            infoBox.setInfo("Успешно сделано");
        } else if (requestType == "deu") {
            handleDisbandUnitResponse();
        }
    }

    @Override
    public void handleSelectInMenu(RMenu menu, String item) {
        if (menu == unitMenu) {
            Unit unit = currentUnitChoice.unit;

            if (item.equals("Перейти к юниту")) {
                RList params = new RList(1);
                params.add(unit);
                screensHandler.set(mapScreenType, MAP_SELECT_UNIT_SCREEN_SET_TYPE, params, false);
            } else if (item.equals("Вещи")) {
                RList params = new RList(1);
                params.add(unit);
                screensHandler.set(ScreenType.UNIT_ITEMS, (short) 1, params, true);
            } else if (item.equals("Переобучить")) {
                RList params = new RList(1);
                params.add(unit);
                screensHandler.set(ScreenType.REEDUCATION, (short) 1, params, true);
            } else if (item.equals("Переименовать")) {
                unitNameForm.setFieldText(0, "");
                formsHandler.setForm(unitNameForm);
            } else if (item.equals("Воскресить")) {
                infoBox.setConfirmation("Воскресить юнита", RESURRECT_UNIT_ACTION_TYPE);
            } else if (item.equals("Повысить мастерство")) {
                infoBox.setConfirmation("Повысить мастерство юнита", UPGRADE_UNIT_SKILL_LEVEL_ACTION_TYPE);
            } else if (item.equals("Восстановить ходы")) {
                infoBox.setConfirmation("Восстановить ходы юнита", RESTORE_UNITS_TURNS_ACTION_TYPE);
            } else if (item.equals("Распустить")) {
                infoBox.setConfirmation("Распустить юнита", DISBAND_UNIT_ACTION_TYPE);
            }
        }
    }

    @Override
    public void acceptForm(RTextForm form) {
        if (form == unitNameForm) {
            String name = unitNameForm.getFieldText(0);

            if (name.equals("")) {
                infoBox.setInfo("Недопустимое значение");
                return;
            }

            RequestParams params = new RequestParams("renu");
            params.add("un", currentUnitChoice.unit.id);
            params.encodeAndAdd("n", name);
            serverConnection.sendRequest(params);
        }
    }

    @Override
    public void handleConfirmedAction(short actionType) {
        String requestType;

        if (actionType == DISBAND_UNIT_ACTION_TYPE) {
            requestType = "deu";
        } else if (actionType == RESURRECT_UNIT_ACTION_TYPE) {
            requestType = "res";
        } else if (actionType == UPGRADE_UNIT_SKILL_LEVEL_ACTION_TYPE) {
            requestType = "uusl";
        } else if (actionType == RESTORE_UNITS_TURNS_ACTION_TYPE) {
            requestType = "rut";
        } else {
            return;
        }

        // Each action is about the unit under the cursor, which cannot change while the request
        // is pending.
        RequestParams params = new RequestParams(requestType);
        params.add("un", currentUnitChoice.unit.id);
        serverConnection.sendRequest(params);
    }

    @Override
    public ROldBottomButtonTexts getBottomButtonTexts() {
        ROldBottomButtonTexts result = new ROldBottomButtonTexts();

        if (currentUnitChoice != null && !getUnitMenuItems().isEmpty()) {
            result.left = "Меню";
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
        return new HeaderConfig(setType == USER_UNITS_SCREEN_SET_TYPE ? "Ваши войска" : "Юниты", true);
    }

    @Override
    protected void updateCurrentUnit() {
        // Units of several owners show the owner of the unit under the cursor.
        if (ownerNames != null && pointer < ownerNames.size()) {
            owner = (String) ownerNames.get(pointer);
        }

        super.updateCurrentUnit();
    }

    @Override
    protected void setMenu() {
        RList items = getUnitMenuItems();

        if (!items.isEmpty()) {
            unitMenu.setMenuList(items);
            menuHandler.setMenu(unitMenu);
        }
    }

    @Override
    protected void select() {
        setMenu();
    }

    @Override
    protected void addCurrentUnitAdditionalInfo(RList components) {
    }

    /**
     * Only the user's own units have actions, and only in the lists a map opened. A dead unit can
     * only be resurrected, renamed or disbanded.
     */
    private RList getUnitMenuItems() {
        RList items = new RList();
        Unit unit = currentUnitChoice.unit;

        if (setType == GIVEN_UNITS_SCREEN_SET_TYPE || !owner.equals(gameState.userName)) {
            return items;
        }

        if (unit.hp > 0) {
            if (!unit.coor.equals(Coordinates.EMPTY)) {
                items.add("Перейти к юниту");
            }
            items.add("Вещи");
            items.add("Переобучить");
            items.add("Повысить мастерство");
            items.add("Восстановить ходы");
        } else {
            items.add("Воскресить");
        }

        items.add("Переименовать");
        items.add("Распустить");

        return items;
    }

    private void handleDisbandUnitResponse() {
        MapStateUnitHelper.remove(gameState, currentUnitChoice.unit);
        // Keeps the barracks-capacity check of the hiring screen current.
        gameState.totalUnitsCount--;

        // The list closes up over the disbanded unit and the cursor stays at the same place.
        UnitChoice[] rest = new UnitChoice[choices.length - 1];
        for (int i = 0, j = 0; i < choices.length; i++) {
            if (i != pointer) {
                rest[j++] = choices[i];
            }
        }

        setChoices(rest, RMathHelper.min(pointer, rest.length - 1));
        infoBox.setInfo("Успешно сделано");
    }

    /**
     * An empty list puts the cursor at 0.
     */
    private void setChoices(UnitChoice[] unitChoices, int currentUnitNumber) {
        choices = unitChoices;
        initializeUnitsList(choices, RMathHelper.max(currentUnitNumber, 0));
    }

    /**
     * One choice per unit of the list, in the list's order.
     */
    static UnitChoice[] toChoices(RList units) {
        UnitChoice[] result = new UnitChoice[units.size()];

        for (int i = 0; i < result.length; i++) {
            result[i] = new UnitChoice((Unit) units.get(i));
        }

        return result;
    }

    /**
     * A unit known only by the few values a list reply gives. It stands on no cell.
     */
    static Unit createUnit(int id, int ownerId, int typeId) {
        Unit unit = new Unit();
        unit.id = id;
        unit.ownerId = ownerId;
        unit.typeId = typeId;
        unit.coor = Coordinates.EMPTY;

        return unit;
    }

    /**
     * Null when the user has no unit with this id in the current room.
     */
    static Unit getUserUnit(GameState gameState, int id) {
        RList userUnits = gameState.getUserUnits();

        for (int i = 0; i < userUnits.size(); i++) {
            Unit unit = (Unit) userUnits.get(i);

            if (unit.id == id) {
                return unit;
            }
        }

        return null;
    }

    /**
     * The user's own units show the user's name. Mobs (owner 11) and cells of mixed owners (0)
     * show none, which also lets mobs show their details.
     */
    static String getOwnerName(GameState gameState, int ownerId) {
        if (ownerId == gameState.userId) {
            return gameState.userName;
        }

        if (ownerId == 0 || ownerId == 11) {
            return "";
        }

        return gameState.playersOnMap.get(ownerId).name;
    }

}
