/*
 * Shows the user's clan members page by page and lets the user act on another member: write a
 * message, open the profile, transfer crystals, edit rights, hand over leadership or exclude them.
 * Pages come from "gcl" requests sent by get. The "expc" exclusion reply also carries a refreshed
 * page, so both go through parseClanList. Actions read selectedMember, set by select, and the
 * transfer reply uses transferValue and transferCurrency saved when the request was sent. setMenu
 * rebuilds the member menu from the user's rights each time it opens, and draw recomputes column
 * widths before each frame.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.menu.RMenu;

import wte.clan.ClanMember;
import wte.clan.ClanMemberParser;
import wte.common_actions.SendMessageAction;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class ClanMembersListScreen extends ScrollablePagesScreen {
    /**
     * Confirmation action types passed to infoBox.setConfirmation and matched in
     * handleConfirmedAction.
     */
    private static final short EXCLUDE_PLAYER_ACTION_TYPE = 1;
    private static final short TRANSFER_CLAN_LEADER_ACTION_TYPE = 2;

    /**
     * Checked before the leadership confirmation is shown and deducted in parseTransferLeader.
     */
    private static final short TRANSFER_CLAN_LEADER_COINS_OF_EAST_COST = 50;

    private final SendMessageAction sendMessageAction;

    private ClanMember[] members;

    private final RTextForm transferForm;
    private final RMenu transferMenu;
    private final RMenu playerMenu;

    private ClanMember selectedMember;

    /**
     * Saved when "trcp" is sent, so the reply deducts exactly the amount that was requested.
     */
    private int transferValue;
    /**
     * Set to 2 only by the "Кристаллы" item of transferMenu; used for the resource check, the
     * request and the deduction.
     */
    private short transferCurrency;

    public ClanMembersListScreen(ScreenContext context, SendMessageAction sendMessageAction) {
        super(context);

        this.sendMessageAction = sendMessageAction;

        members = new ClanMember[0];

        transferForm = new RTextForm(5, "Сумма");

        transferMenu = menuHandler.createMenu(new String[] {"Кристаллы"});

        playerMenu = menuHandler.createMenu();
    }

    @Override
    public void set(short type, Object data) {
        // Set type 1 hides the page indicator and loads the first page; other types are ignored.
        if (type == 1) {
            pagesScreenParams.showPages = false;
            super.loadFirstPage();
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {
        // The exclusion reply is parsed as a member list because handleConfirmedAction requests
        // the current page along with it.
        if (requestType == "gcl" || requestType == "expc") {
            parseClanList(responseData);
        } else if (requestType == "trcp") {
            // Passing the negated amount deducts what was sent: transferring 30 crystals removes
            // 30.
            gameState.addResources(-transferValue, transferCurrency);            
            infoBox.setInfo("Успешно сделано");
        } else if (requestType == "trcl") {
            parseTransferLeader();
        } else if (requestType == "sme") {
            infoBox.setInfo("Успешно сделано");
        }
    }

    @Override
    public void draw(RGraphics g, RDrawingSettings drawingSettings, int top) {
        // Widths are recomputed on every draw because members is replaced with each page.
        setColumnsWidth(g);
        super.draw(g, drawingSettings, top);
    }

    @Override
    public void acceptForm(RTextForm form) {
        if (form == transferForm) {
            int amount = transferForm.getFieldInt(0);
            // Zero or negative amounts are dropped without a message.
            if (amount <= 0) {
                return;
            }

            if (gameState.notEnoughResources(amount, transferCurrency)) {
                infoBox.setInfo("Недостаточно ресурсов");
                return;
            }

            transferValue = amount;

            RequestParams requestParams = new RequestParams("trcp");
            requestParams.encodeAndAdd("n", selectedMember.name);
            requestParams.add("cur", transferCurrency);
            requestParams.add("v", amount);
            serverConnection.sendRequest(requestParams);
        } else if (commonForms.is(form, (short) 3)) {
            sendMessageAction.execute(form);
        } else {
            super.acceptForm(form);
        }
    }

    @Override
    public void handleConfirmedAction(short actionType) {
        if (actionType == EXCLUDE_PLAYER_ACTION_TYPE) {
            // Storing the current place makes parseClanList keep the same page after the member is
            // removed.
            savedNewPlace = place;

            RequestParams requestParams = new RequestParams("expc");
            requestParams.encodeAndAdd("n", selectedMember.name);
            requestParams.add("pl", savedNewPlace);
            requestParams.add("c", pagesScreenParams.pageElementsCount);
            serverConnection.sendRequest(requestParams);
        } else if (actionType == TRANSFER_CLAN_LEADER_ACTION_TYPE) {
            RequestParams requestParams = new RequestParams("trcl");
            requestParams.encodeAndAdd("n", selectedMember.name);
            serverConnection.sendRequest(requestParams);
        }
    }

    @Override
    public void handleSelectInMenu(RMenu menu, String item) {
        if (menu == playerMenu) {
            if (item.equals("Передать ресурсы")) {
                setMenu(transferMenu);
            } else if (item.equals("Передать клан")) {
                // The coins are only checked here; they are deducted when the "trcl" reply
                // arrives.
                if (gameState.coinsOfEast < TRANSFER_CLAN_LEADER_COINS_OF_EAST_COST) {
                    infoBox.setInfo("Необходимо: " + TRANSFER_CLAN_LEADER_COINS_OF_EAST_COST + " :east");
                    return;
                }

                String message = "Передать управление кланом (главенство кланом) "
                        + "за " + TRANSFER_CLAN_LEADER_COINS_OF_EAST_COST + " :east ";
                infoBox.setConfirmation(message, TRANSFER_CLAN_LEADER_ACTION_TYPE);
            } else if (item.equals("Исключить")) {
                infoBox.setConfirmation(item, EXCLUDE_PLAYER_ACTION_TYPE);
            } else if (item.equals("Написать")) {
                RTextForm form = commonForms.getForm((short) 3);
                form.setFieldText(0, selectedMember.name);
                // The second field is cleared so earlier text does not remain in the reused form.
                form.setFieldText(1, "");
                formsHandler.setForm(form);
            } else if (item.equals("Изменить права")) {
                RList params = new RList(1);
                params.add(selectedMember);
                screensHandler.set(ScreenType.CLAN_USER_RIGHTS, ClanUserRightsScreen.EDIT_USER_RIGHTS_SCREEN_SET_TYPE, params, true);
            } else if (item.equals("Профиль игрока")) {
                RList params = new RList(1);
                params.add(selectedMember.name);
                screensHandler.set(ScreenType.USER_PROFILE, (short) 1, params, true);
            }
        } else if (menu == transferMenu) {
            if (item.equals("Кристаллы")) {
                transferCurrency = 2;
            }
            
            // The amount form opens only after a currency item is picked, so acceptForm checks
            // against that currency.
            formsHandler.setForm(transferForm);
        } else {
            super.handleSelectInMenu(menu, item);
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig(gameState.userClanName, true);
    }

    @Override
    protected void select(int index, String name) {
        selectedMember = members[index];

        // No menu opens for the user's own entry.
        if (!selectedMember.name.equals(gameState.userName)) {
            setMenu(playerMenu);
        }
    }

    @Override
    protected void setMenu(RMenu menu) {
        if (menu == navigationMenu) {
            RList menuList = new RList();
            addNavigationToMenu(menuList);
            navigationMenu.setMenuList(menuList);
        } else if (menu == playerMenu) {
            RList menuList = new RList();
            menuList.add("Написать");
            menuList.add("Профиль игрока");
            menuList.add("Передать ресурсы");

            // Leader status is user type 16, the same value parseTransferLeader subtracts after
            // handing leadership over.
            boolean hasLeaderRights = gameState.hasUserType(16);
            boolean hasSuperRights = RMathHelper.has(gameState.rightsInClan, 256);
            boolean selectedIsLeader = selectedMember.isLeader;
            boolean selectedHasSuperRights = RMathHelper.has(selectedMember.rights, 256);
            // Leaders may edit anyone's rights; a member holding flag 256 may edit only members
            // who are neither leader nor holders of 256.
            if (hasLeaderRights || (!selectedIsLeader && !selectedHasSuperRights && hasSuperRights)) {
                menuList.add("Изменить права");
            }

            if (hasLeaderRights) {
                menuList.add("Передать клан");
            }

            // Leaders or holders of flag 2 may exclude members, but never the leader.
            if ((hasLeaderRights || RMathHelper.has(gameState.rightsInClan, 2)) && !selectedIsLeader) {
                menuList.add("Исключить");
            }

            playerMenu.setMenuList(menuList);
        }
        menuHandler.setMenu(menu);
    }

    @Override
    protected void get(int newPlace, int pageElementsCount) {
        RequestParams requestParams = new RequestParams("gcl");
        requestParams.add("pl", newPlace);
        requestParams.add("c", pageElementsCount);
        serverConnection.sendRequest(requestParams);
    }

    private void parseClanList(ResponseData responseData) {
        // The total is an unsigned byte, while the page count is a signed byte.
        totalCount = responseData.getUnsignedByte();
        members = new ClanMember[responseData.getByte()];
        for (int i = 0; i < members.length; i++) {
            members[i] = ClanMemberParser.parse(responseData);
        }

        // place changes only here, once the page data has arrived.
        place = savedNewPlace;
        setComponents(members);
    }

    private void setColumnsWidth(RGraphics g) {
        // Two passes: find the widest name and coordinate string on the page, then give every
        // member the same widths so the columns line up. An empty page changes nothing.
        int maxNameWidth = 0;
        int maxCoorWidth = 0;
        for (int i = 0; i < members.length; i++) {
            int nameWidth = g.getStringWidth(members[i].name);
            if (nameWidth > maxNameWidth) {
                maxNameWidth = nameWidth;
            }

            int coorWidth = g.getStringWidth(members[i].getPlayerCoorString());
            if (coorWidth > maxCoorWidth) {
                maxCoorWidth = coorWidth;
            }
        }

        for (int i = 0; i < members.length; i++) {
            members[i].setColumnsWidth(maxNameWidth, maxCoorWidth);
        }
    }

    private void parseTransferLeader() {
        // Removes the user's leader type and pays the coins checked in handleSelectInMenu.
        gameState.userType -= 16;
        gameState.coinsOfEast -= TRANSFER_CLAN_LEADER_COINS_OF_EAST_COST;

        // Local rows are updated to match: the selected member becomes leader, and the user's own
        // row, found by name, loses the flag.
        selectedMember.isLeader = true;
        for (int i = 0; i < members.length; i++) {
            if (members[i].name.equals(gameState.userName)) {
                members[i].isLeader = false;
                break;
            }
        }

        infoBox.setInfo("Успешно сделано");
        screensHandler.goBack();
    }
}
