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
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.units.SelectUnitsLimits;
import wte.units.Unit;

/**
 * Pages through clan lands. Each land opens a menu to visit it, collect crystals, send units or
 * list enemies. The navigation menu adds returning units to the castle.
 */
public class ClanLandsScreen extends ScrollablePagesScreen {
    private static final short SEND_UNITS_ACTION_TYPE = 1;
    private static final short RETURN_UNITS_SCREEN_SET_TYPE = -1;
    private static final short SEND_UNITS_SCREEN_SET_TYPE = -2;
    private static final short SEND_UNIT_MANA_COST = 6;

    private ClanLand[] lands;
    private ClanLand selectedLand;
    private Unit[] units = new Unit[0];
    private final RMenu selectedLandMenu;

    public ClanLandsScreen(ScreenContext context) {
        super(context);
        lands = new ClanLand[0];
        selectedLandMenu = menuHandler.createMenu();
    }

    @Override
    public void set(short type, Object data) {
        RList v = (RList) data;
        // A set of type 1 hides the page controls and reloads from the first page.
        if (type == SEND_UNITS_ACTION_TYPE) {
            pagesScreenParams.showPages = false;
            super.loadFirstPage();
        } else if (type == RETURN_UNITS_SCREEN_SET_TYPE) {
            setUnits(v);
            
            RequestParams p = new RequestParams("rucl");
            p.add("un", getUnitsIds());
            serverConnection.sendRequest(p);
        } else if (type == SEND_UNITS_SCREEN_SET_TYPE) {
            setUnits(v);

            String message = "Отправить юнитов за "
                + getSendUnitsManaCost() + " :mana ";
            infoBox.setConfirmation(message, SEND_UNITS_ACTION_TYPE);
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestCode) {
        // The "cccl" reply zeroes crystals on selectedLand, so no other land may be selected while
        // that request is pending.
        if (requestCode == "gcll") {
            parseClanLands(responseData);
        } else if (requestCode == "gcluu") {
            parseClanLandsUserUnits(responseData);
        } else if (requestCode == "cccl") {
            selectedLand.crystals = 0;
            infoBox.setInfo("Успешно сделано");
        } else if (requestCode == "tucl") {
            parseSentUnits(responseData);
        } else if (requestCode == "rucl") {
            handleReturnUnitsFromClanLand();
        } else if (requestCode == "scl") {
            parseShowClanLand(responseData);
        } else if (requestCode == "scle") {
            parseClanLandEnemies(responseData);
        }
    }

    @Override
    public void handleConfirmedAction(short actionType) {
        if (actionType == SEND_UNITS_ACTION_TYPE) {
            int manaCost = getSendUnitsManaCost();
            // Mana is checked locally before the request, using the same cost the confirmation
            // showed.
            if (gameState.mana < manaCost) {
                infoBox.setInfo("Недостаточно маны");
                return;
            }

            RequestParams p = new RequestParams("tucl");
            p.add("un", getUnitsIds());
            p.add("li", selectedLand.id);
            serverConnection.sendRequest(p);
        }
    }

    @Override
    public void handleSelectInMenu(RMenu m, String subString) {
        if (m == navigationMenu) {
            if (subString.equals("Вернуть юнитов")) {
                int roomId = gameState.roomId;
                Coordinates c = gameState.castleCoor;
                // The castle holds at most 5 unit stacks
                if (gameState.unitsOnMap.contains(roomId, c)) {
                    if (gameState.unitsOnMap.get(roomId, c).getCount() >= 5) {
                        infoBox.setInfo("Максимальное кол-во юнитов в замке");
                        return;
                    }
                }

                // This is reached only when the castle has room. The reply opens the unit
                // selection screen through parseClanLandsUserUnits.
                serverConnection.sendRequest("gcluu");
            } else {
                super.handleSelectInMenu(m, subString);
            }
        } else if (m == selectedLandMenu) {
            if (subString.equals("Перейти к земле")) {
                RequestParams p = new RequestParams("scl");
                p.add("li", selectedLand.id);
                serverConnection.sendRequest(p);
            } else if (subString.equals("Собрать кристаллы")) {
                RequestParams p = new RequestParams("cccl");
                p.add("li", selectedLand.id);
                serverConnection.sendRequest(p);
            } else if (subString.equals("Отправить юнитов")) {
                // The -2 matches SEND_UNITS_SCREEN_SET_TYPE, which set handles when the selection
                // comes back.
                RList v = new RList(4);
                v.add(28);
                v.add(-2);
                v.add(null);
                SelectUnitsLimits limits = new SelectUnitsLimits(5,0,0,true);
                v.add(limits);

                screensHandler.set((short) 46, (short) 8, v, true);
            } else if (subString.equals("Показать врагов")) {
                RequestParams p = new RequestParams("scle");
                p.add("li", selectedLand.id);
                serverConnection.sendRequest(p);
            }
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Клановые земли", true);
    }

    @Override
    protected void select(int n, String subString) {
        // n indexes the lands of the page currently shown.
        selectedLand = lands[n];
        setMenu(selectedLandMenu);
    }

    @Override
    protected void setMenu(RMenu m) {
        if (m == navigationMenu) {
            RList v = new RList();
            addNavigationToMenu(v);
            v.add("Вернуть юнитов");
            navigationMenu.setMenuList(v);
        } else if (m == selectedLandMenu) {
            RList v = new RList();
            v.add("Перейти к земле");
            // Collecting is offered only on a land of the user's own clan that holds crystals. The
            // empty-name check stops an unowned land from matching a user who has no clan.
            if (!selectedLand.clanName.equals("")
                && selectedLand.clanName.equals(gameState.userClanName)
                && selectedLand.crystals > 0) {
                v.add("Собрать кристаллы");
            }
            // Sending units and listing enemies need the user to be in a clan.
            if (!gameState.userClanName.equals("")) {
                v.add("Отправить юнитов");
                v.add("Показать врагов");
            }
            selectedLandMenu.setMenuList(v);
        }
        menuHandler.setMenu(m);
    }

    @Override
    protected void get(int newPlace, int pageElementsCount) {
        // place is updated from savedNewPlace only when the page arrives, so a failed request
        // keeps the old position.
        savedNewPlace = newPlace;

        RequestParams p = new RequestParams("gcll");
        p.add("pl", newPlace);
        p.add("c", pageElementsCount);
        serverConnection.sendRequest(p);
    }

    /**
     * The unit chooser (screen 46) returns the chosen Unit objects in the order chosen, from set
     * type 8 (sending) and set type 9 (returning) alike.
     */
    private void setUnits(RList v) {
        units = new Unit[v.size()];
        for (int i = 0; i < units.length; i++) {
            units[i] = (Unit) v.get(i);
        }
    }

    private void parseClanLands(ResponseData r) {
        // The reply holds the total count, then the page size, then that many lands in order.
        totalCount = r.getByte();
        lands = new ClanLand[r.getByte()];
        for (int i = 0; i < lands.length; i++) {
            lands[i] = ClanLandParser.parse(r);
        }

        place = savedNewPlace;
        setComponents(lands);
    }

    /**
     * The sent units leave the map, and the mana cost shown in the confirmation is spent.
     */
    private void parseSentUnits(ResponseData r) {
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

    private void parseClanLandsUserUnits(ResponseData r) {
        short size = r.getUnsignedByte();
        RList unitIds = new RList(size);
        RList unitsCount = new RList(size);
        // Each entry is an int unit id and an unsigned byte count.
        for (int i = 0; i < size; i++) {
            unitIds.add(r.getInt());
            unitsCount.add(r.getUnsignedByte());
        }

        RList v = new RList(7);
        v.add(28);
        // The -1 matches RETURN_UNITS_SCREEN_SET_TYPE.
        v.add(-1);
        v.add(null);
        int roomId = gameState.roomId;
        Coordinates c = gameState.castleCoor;
        // Free castle slots are 5 minus the stacks already there. For example, 3 stacks leave 2,
        // and an empty castle leaves 5.
        int free = gameState.unitsOnMap.contains(roomId, c) ? 5 - gameState.unitsOnMap.get(roomId, c).getCount() : 5;
        v.add(free);
        v.add(gameState.userName);
        v.add(unitIds);
        v.add(unitsCount);

        screensHandler.set((short) 46, (short) 9, v, true);
    }

    private void parseShowClanLand(ResponseData r) {
        // A roomId of -2 marks that a clan land is being viewed.
        gameState.roomId = -2;

        // The reply is read in sequence: coordinates, mana, user units, then the map. These steps
        // must keep this order.
        Coordinates land = CoordinatesParser.parse(r);
        // The user's mana is kept in manaBackup before the land's value replaces it.
        gameState.manaBackup = gameState.mana;
        gameState.mana = r.getByte();
        gameStateParser.parseUserUnits(r);
        gameStateParser.parseMap(r, land);

        RList v = new RList(1);
        v.add(land);
        screensHandler.set((short) 100, (short) 11, v, false);
    }

    private void parseClanLandEnemies(ResponseData r) {
        short size = r.getShort();
        RList names = new RList(size);
        RList values = new RList(size);
        // Each entry is a name string and an int value.
        for (int i = 0; i < size; i++) {
            names.add(r.getString());
            values.add(r.getInt());
        }

        RList v = new RList(2);
        // The target screen receives values before names.
        v.add(values);
        v.add(names);
        screensHandler.set((short) 6, (short) -3, v, true);
    }

    /**
     * Each sent unit costs SEND_UNIT_MANA_COST, so 3 units cost 18.
     */
    private int getSendUnitsManaCost() {
        return units.length * SEND_UNIT_MANA_COST;
    }
}
