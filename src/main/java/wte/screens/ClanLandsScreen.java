/*
 * Lists clan lands page by page and runs actions on a chosen land: visiting it, collecting its
 * crystals, sending units to it and listing its enemies, plus returning units to the castle.
 * Paging goes through get, which records the requested place and sends "gcll"; parseClanLands
 * commits that place when the reply arrives. Unit choices are made on another screen opened via
 * screensHandler.set and come back through set with a negative set type. The chosen units are
 * stored in the units field, which the request builders, the mana cost and parseSentUnits all
 * read. handleServerResponse dispatches each reply by its request code.
 */
package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.menu.RMenu;

import wte.common.Coordinates;
import wte.common.CoordinatesParser;
import wte.header.HeaderConfig;
import wte.map.state.MapStateUnitHelper;
import wte.rooms.ClanLand;
import wte.rooms.ClanLandParser;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.units.SelectUnitsLimits;
import wte.units.Unit;

public class ClanLandsScreen extends ScrollablePagesScreen {
    /**
     * Serves both as the confirmation action for sending units and as a set type: set with this
     * value hides the page indicator and reloads the first page.
     */
    private static final short SEND_UNITS_ACTION_TYPE = 1;
    /**
     * These equal the -1 and -2 passed as the second params entry in parseClanLandsUserUnits and
     * in the send-units menu branch; set uses them to tell returned units from units to send.
     */
    private static final short RETURN_UNITS_SCREEN_SET_TYPE = -1;
    private static final short SEND_UNITS_SCREEN_SET_TYPE = -2;
    private static final short SEND_UNIT_MANA_COST = 6;

    private ClanLand[] lands;
    /**
     * Set by select, the only place in this class that opens selectedLandMenu, and read by every
     * land request built from that menu.
     */
    private ClanLand selectedLand;
    /**
     * Starts empty, so getUnitsIds returns an empty array and getSendUnitsManaCost returns 0
     * before any units are chosen.
     */
    private Unit[] units = new Unit[0];
    private final RMenu selectedLandMenu;

    public ClanLandsScreen(ScreenContext context) {
        super(context);
        lands = new ClanLand[0];
        selectedLandMenu = menuHandler.createMenu();
    }

    @Override
    public void set(short setType, Object value) {
        // The cast runs before the set type is checked, so value must be an RList or null for
        // every set type.
        RList params = (RList) value;
        if (setType == SEND_UNITS_ACTION_TYPE) {
            pagesScreenParams.showPages = false;
            super.loadFirstPage();
        } else if (setType == RETURN_UNITS_SCREEN_SET_TYPE) {
            // The returned units are stored first because getUnitsIds reads them to build the
            // "rucl" request.
            setUnits(params);
            
            RequestParams requestParams = new RequestParams("rucl");
            requestParams.add("un", getUnitsIds());
            serverConnection.sendRequest(requestParams);
        } else if (setType == SEND_UNITS_SCREEN_SET_TYPE) {
            // The units are stored before the message is built because the cost depends on their
            // count: 2 units show 12 in the prompt.
            setUnits(params);

            String message = "Отправить юнитов за "
                + getSendUnitsManaCost() + " :mana ";
            infoBox.setConfirmation(message, SEND_UNITS_ACTION_TYPE);
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {
        if (requestType == "gcll") {
            parseClanLands(responseData);
        } else if (requestType == "gcluu") {
            parseClanLandsUserUnits(responseData);
        } else if (requestType == "cccl") {
            // Zeroing the crystals makes setMenu leave out the collect item the next time this
            // land's menu is built.
            selectedLand.crystals = 0;
            infoBox.setInfo("Успешно сделано");
        } else if (requestType == "tucl") {
            parseSentUnits(responseData);
        } else if (requestType == "rucl") {
            handleReturnUnitsFromClanLand();
        } else if (requestType == "scl") {
            parseShowClanLand(responseData);
        } else if (requestType == "scle") {
            parseClanLandEnemies(responseData);
        }
    }

    @Override
    public void handleConfirmedAction(short actionType) {
        if (actionType == SEND_UNITS_ACTION_TYPE) {
            int manaCost = getSendUnitsManaCost();
            // Mana is only checked here, after confirmation; it is deducted in parseSentUnits once
            // the "tucl" reply arrives.
            if (gameState.mana < manaCost) {
                infoBox.setInfo("Недостаточно маны");
                return;
            }

            RequestParams requestParams = new RequestParams("tucl");
            requestParams.add("un", getUnitsIds());
            requestParams.add("li", selectedLand.id);
            serverConnection.sendRequest(requestParams);
        }
    }

    @Override
    public void handleSelectInMenu(RMenu menu, String item) {
        if (menu == navigationMenu) {
            if (item.equals("Вернуть юнитов")) {
                int roomId = gameState.roomId;
                Coordinates castleCoor = gameState.castleCoor;
                // The castle holds at most 5 unit stacks
                if (gameState.unitsOnMap.contains(roomId, castleCoor)) {
                    // This check runs before "gcluu" is sent, so a full castle never opens the
                    // chooser; parseClanLandsUserUnits derives the free slots from the same count.
                    if (gameState.unitsOnMap.get(roomId, castleCoor).getCount() >= 5) {
                        infoBox.setInfo("Максимальное кол-во юнитов в замке");
                        return;
                    }
                }

                serverConnection.sendRequest("gcluu");
            } else {
                super.handleSelectInMenu(menu, item);
            }
        } else if (menu == selectedLandMenu) {
            if (item.equals("Перейти к земле")) {
                RequestParams requestParams = new RequestParams("scl");
                requestParams.add("li", selectedLand.id);
                serverConnection.sendRequest(requestParams);
            } else if (item.equals("Собрать кристаллы")) {
                RequestParams requestParams = new RequestParams("cccl");
                requestParams.add("li", selectedLand.id);
                serverConnection.sendRequest(requestParams);
            } else if (item.equals("Отправить юнитов")) {
                RList params = new RList(4);
                params.add(28);
                params.add(-2);
                params.add(null);
                // The -2 above matches SEND_UNITS_SCREEN_SET_TYPE, whose branch in set stores the
                // chosen units and asks for confirmation.
                params.add(new SelectUnitsLimits(5,0,0,true));

                screensHandler.set((short) 46, (short) 8, params, true);
            } else if (item.equals("Показать врагов")) {
                RequestParams requestParams = new RequestParams("scle");
                requestParams.add("li", selectedLand.id);
                serverConnection.sendRequest(requestParams);
            }
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Клановые земли", true);
    }

    @Override
    protected void select(int index, String name) {
        // index points into the lands of the page currently shown.
        selectedLand = lands[index];
        setMenu(selectedLandMenu);
    }

    @Override
    protected void setMenu(RMenu menu) {
        if (menu == navigationMenu) {
            RList menuList = new RList();
            addNavigationToMenu(menuList);
            menuList.add("Вернуть юнитов");
            navigationMenu.setMenuList(menuList);
        } else if (menu == selectedLandMenu) {
            RList menuList = new RList();
            menuList.add("Перейти к земле");
            // Collecting is offered only when the land belongs to the user's own non-empty clan
            // and still holds crystals.
            if (!selectedLand.clanName.equals("")
                && selectedLand.clanName.equals(gameState.userClanName)
                && selectedLand.crystals > 0) {
                menuList.add("Собрать кристаллы");
            }
            // Sending units and listing enemies are offered only when the user is in a clan.
            if (!gameState.userClanName.equals("")) {
                menuList.add("Отправить юнитов");
                menuList.add("Показать врагов");
            }
            selectedLandMenu.setMenuList(menuList);
        }
        menuHandler.setMenu(menu);
    }

    @Override
    protected void get(int newPlace, int pageElementsCount) {
        // The requested place is kept until the "gcll" reply arrives; parseClanLands then copies
        // it into place, so the page index changes together with its data.
        savedNewPlace = newPlace;

        RequestParams requestParams = new RequestParams("gcll");
        requestParams.add("pl", newPlace);
        requestParams.add("c", pageElementsCount);
        serverConnection.sendRequest(requestParams);
    }

    /**
     * The unit chooser (screen 46) returns the chosen Unit objects in the order chosen, from set
     * type 8 (sending) and set type 9 (returning) alike.
     */
    private void setUnits(RList unitsList) {
        units = new Unit[unitsList.size()];
        for (int i = 0; i < units.length; i++) {
            units[i] = (Unit) unitsList.get(i);
        }
    }

    private void parseClanLands(ResponseData responseData) {
        // Both counts are read as signed bytes; the second sizes lands, and each land is then
        // parsed in turn from the same stream.
        totalCount = responseData.getByte();
        lands = new ClanLand[responseData.getByte()];
        for (int i = 0; i < lands.length; i++) {
            lands[i] = ClanLandParser.parse(responseData);
        }

        place = savedNewPlace;
        setComponents(lands);
    }

    /**
     * The sent units leave the map, and the mana cost shown in the confirmation is spent.
     */
    private void parseSentUnits(ResponseData responseData) {
        // The cost is recomputed from units, so units must still hold the confirmed set when this
        // reply arrives, or a different amount is deducted.
        gameState.mana -= getSendUnitsManaCost();
        for (int i = 0; i < units.length; i++) {
            MapStateUnitHelper.remove(gameState, units[i]);
        }
        infoBox.setInfo("Успешно сделано");
    }

    private int[] getUnitsIds() {
        int[] ids = new int[units.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = units[i].id;
        }
        return ids;
    }

    private void handleReturnUnitsFromClanLand() {
        infoBox.setInfo("Успешно сделано");
    }

    private void parseClanLandsUserUnits(ResponseData responseData) {
        // The entry count is an unsigned byte, allowing up to 255 entries.
        short size = responseData.getUnsignedByte();
        RList unitIds = new RList(size);
        RList unitsCount = new RList(size);
        // Each entry is an int unit id and an unsigned byte count.
        for (int i = 0; i < size; i++) {
            unitIds.add(responseData.getInt());
            unitsCount.add(responseData.getUnsignedByte());
        }

        // Seven entries in a fixed order that the receiving screen reads by position; unitIds and
        // unitsCount are index-aligned.
        RList params = new RList(7);
        params.add(28);
        params.add(-1);
        params.add(null);
        int roomId = gameState.roomId;
        Coordinates castleCoor = gameState.castleCoor;
        // With 3 stacks already in the castle, freeSlots is 5 - 3 = 2; with no entry for the
        // castle, all 5 are free.
        int freeSlots = gameState.unitsOnMap.contains(roomId, castleCoor) ? 5 - gameState.unitsOnMap.get(roomId, castleCoor).getCount() : 5;
        params.add(freeSlots);
        params.add(gameState.userName);
        params.add(unitIds);
        params.add(unitsCount);

        screensHandler.set((short) 46, (short) 9, params, true);
    }

    private void parseShowClanLand(ResponseData responseData) {
        gameState.roomId = -2;

        Coordinates land = CoordinatesParser.parse(responseData);
        // The user's mana is backed up before being replaced by the byte in the reply; the reads
        // must follow the reply's order: coordinates, mana, user units, then the map.
        gameState.manaBackup = gameState.mana;
        gameState.mana = responseData.getByte();
        gameStateParser.parseUserUnits(responseData);
        gameStateParser.parseMap(responseData, land);

        RList params = new RList(1);
        params.add(land);
        // The land's coordinates are the only entry passed to the global map screen.
        screensHandler.set(ScreenType.GLOBAL_MAP, (short) 11, params, false);
    }

    private void parseClanLandEnemies(ResponseData responseData) {
        // The entry count is a signed short.
        short size = responseData.getShort();
        RList names = new RList(size);
        RList values = new RList(size);
        // Each entry is a name string and an int value.
        for (int i = 0; i < size; i++) {
            names.add(responseData.getString());
            values.add(responseData.getInt());
        }

        RList params = new RList(2);
        // Values go first and names second; the receiving screen reads them by position.
        params.add(values);
        params.add(names);
        screensHandler.set(ScreenType.UNITS_LIST, (short) -3, params, true);
    }

    /**
     * Each sent unit costs SEND_UNIT_MANA_COST, so 3 units cost 18.
     */
    private int getSendUnitsManaCost() {
        return units.length * SEND_UNIT_MANA_COST;
    }
}
