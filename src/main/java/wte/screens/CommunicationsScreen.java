/*
 * Shows a paged list of players for one communications category and lets the user add or remove
 * players from it, ban them, message them, open their profile or edit a greeting text. set() picks
 * the category with a data type, looks up its UserTypeSettings in a shared static table and loads
 * the first page through get(). Server replies come back in handleServerResponse: every
 * list-changing request code is parsed as a fresh page of players. Form and menu choices that
 * change the list first store the nick or the chosen action, ask for confirmation, and only in
 * handleConfirmedAction send the request. Each such request carries the current place and page
 * size, so the reply redraws the same page.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.application.RTextForm;
import regent3000.core.RHashMap;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.menu.RMenu;

import wte.common_actions.BanPlayerAction;
import wte.common_actions.SendMessageAction;
import wte.communications.CommunicationsDataTypeHandler;
import wte.communications.Player;
import wte.communications.PlayerHelper;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class CommunicationsScreen extends ScrollablePagesScreen {

    private static final short ADD_USER_ACTION_TYPE = 1;
    private static final short REMOVE_USER_ACTION_TYPE = 2;

    /**
     * Maps each data type (1 to 9) to its UserTypeSettings. It is static and is filled in by
     * initializeSettings from the constructor.
     */
    private static final RHashMap dataTypeToSettings = new RHashMap();

    /**
     * Nick typed into the add form; it is read later when the add is confirmed.
     */
    private String actionNick;
    private short dataType;
    private UserTypeSettings settings;

    private final BanPlayerAction banPlayerAction;
    private final SendMessageAction sendMessageAction;

    private final RTextForm mentorGreetingForm;

    private Player[] players;
    private Player selectedPlayer;

    /**
     * Label of the player-menu item picked for removal; handleConfirmedAction matches it against
     * fixed labels to choose the request code.
     */
    private String removeAction;

    private final RMenu playerMenu;

    /**
     * Greeting last confirmed by the server. It stays null until "gemgr" answers, and while it is
     * null the edit item fetches it first.
     */
    private String mentorGreeting;
    /**
     * Text sent with "chmgr"; it becomes mentorGreeting only when the server confirms.
     */
    private String savedGreeting;

    public CommunicationsScreen(ScreenContext context, BanPlayerAction banPlayerAction, SendMessageAction sendMessageAction) {
        super(context);
        this.banPlayerAction = banPlayerAction;
        this.sendMessageAction = sendMessageAction;

        mentorGreetingForm = new RTextForm(400, "Приветствие для новичка");

        playerMenu = menuHandler.createMenu();

        // Fills the shared table on every construction, re-adding the same nine keys.
        initializeSettings();
    }

    @Override
    public void set(short setType, Object value) {
        // The cast runs before the set type is checked, so value must be an RList for every
        // set type.
        RList list = (RList) value;
        if (setType == 1) {
            dataType = list.getShort(0);
            // Data types without an entry give null settings, and setMenu and get would then fail
            // on it.
            settings = (UserTypeSettings) dataTypeToSettings.get(dataType);
            // Starts empty so draw() has an array to check before the first page arrives.
            players = new Player[0];
            pagesScreenParams.showCount = false;
            super.loadFirstPage();
        }
    }

    @Override
    public void handleServerResponse(ResponseData data, String requestType) {
        // request codes are the same literal instances, so they are compared by reference
        if (requestType == "ban" || requestType == "chut" || requestType == "gal" || requestType == "gbl" || requestType == "gil" || requestType == "grl" || requestType == "gutl" || requestType == "ipl" || requestType == "rfil" || requestType == "rere" || requestType == "unb") {
            parseUsersList(data);
        } else if (requestType == "gemgr") {
            // The greeting is fetched on first use; after it arrives the edit form opens at once
            // with it filled in.
            mentorGreeting = data.getString();
            mentorGreetingForm.setFieldText(0, mentorGreeting);
            formsHandler.setForm(mentorGreetingForm);
        } else if (requestType == "chmgr") {
            // Commits the edited text only after the server accepts it, so a failed request leaves
            // the old greeting in the form next time.
            this.mentorGreeting = this.savedGreeting;
            infoBox.setInfo("Успешно сделано");
        } else if (requestType == "sme") {
            infoBox.setInfo("Успешно сделано");
        }
    }

    @Override
    public void draw(RGraphics g, RDrawingSettings ds, int top) {
        // Gives every row the widest name as its column width so the names line up. The empty list
        // is skipped.
        if (players.length > 0) {
            int maxWidth = PlayerHelper.getNamesMaxWidth(players, g);
            for (int i = 0; i < players.length; ++i) {
                players[i].setNameColumnWidth(maxWidth);
            }
        }
        super.draw(g, ds, top);
    }

    @Override
    public void acceptForm(RTextForm form) {
        if (commonForms.is(form, (short) 1))
        {
            this.actionNick = form.getFieldText(0);
            // For data type 4 (bans) the nick goes straight to banPlayerAction, which gets the
            // current place and page size. Other types first ask for confirmation.
            if (dataType == 4)
            {
                this.banPlayerAction.execute(this.actionNick, this.place, this.pagesScreenParams.pageElementsCount);
            }
            else
            {
                // The confirmation text is the category's navigation-menu label, for example
                // "Добавить в игнор" for type 1. "Выполнить" is used when the category has none.
                String actionName = this.settings.navigationMenuAdds != null ? this.settings.navigationMenuAdds : "Выполнить";
                this.infoBox.setConfirmation(actionName, ADD_USER_ACTION_TYPE);
            }
        } else if (commonForms.is(form, (short) 3)) {
            sendMessageAction.execute(form);
        } else if (form == mentorGreetingForm) {
            savedGreeting = mentorGreetingForm.getFieldText(0);
            RequestParams params = new RequestParams("chmgr");
            params.encodeAndAdd("t", savedGreeting);
            serverConnection.sendRequest(params);
        } else if (commonForms.is(form, (short) 5)) {
            super.acceptForm(form);
        } else {
            // Forms not handled here are passed to banPlayerAction, which may have opened them.
            banPlayerAction.handleForm(form);
        }
    }

    @Override
    public void handleConfirmedAction(short action_type) {
        if (action_type == ADD_USER_ACTION_TYPE) {
            // Categories with standardToggle add the player through "chut". Of the rest, only type
            // 1 has an add request ("ipl"), so type 4 never reaches this branch.
            if (this.settings.standardToggle) {
                this.changeUserType(this.actionNick, this.settings.userType, true);
            } else if (dataType == 1) {
                this.sendUserActionRequest("ipl", this.actionNick);
            }
        } else if (action_type == REMOVE_USER_ACTION_TYPE) {
            // Relies on select() having set selectedPlayer before the player menu was shown.
            String selectedPlayerName = this.selectedPlayer.name;
            if (this.settings.standardToggle) {
                this.changeUserType(selectedPlayerName, this.settings.userType, false);
            } else if (this.removeAction.equals("Разбанить")) {
                this.sendUserActionRequest("unb", selectedPlayerName);
            } else if (this.removeAction.equals("Убрать из игнора")) {
                this.sendUserActionRequest("rfil", selectedPlayerName);
            } else if (this.removeAction.equals("Отказаться от реферала")) {
                this.sendUserActionRequest("rere", selectedPlayerName);
            }
        } else {
            // Any other confirmation code belongs to banPlayerAction.
            this.banPlayerAction.handleActionConfirmed(action_type);
        }
    }

    @Override
    public void handleSelectInMenu(RMenu menu, String action) {
        if (menu == navigationMenu) {
            if (action.equals("Перейти к...")) {
                setMenu(commonMenus.getMenu((short) 1));
            } else if (action.equals("Назначить на должность") || action.equals("Добавить в игнор") || action.equals("Забанить игрока")) {
                formsHandler.setForm(commonForms.getForm((short) 1));
            } else if (action.equals("Отказаться от реферала")) {
                infoBox.setConfirmation(action, REMOVE_USER_ACTION_TYPE);
            } else if (action.equals("Сменить приветствие")) {
                // A null greeting means it has not been fetched yet; the form opens from the
                // "gemgr" reply instead.
                if (mentorGreeting == null) {
                    serverConnection.sendRequest("gemgr");
                } else {
                    mentorGreetingForm.setFieldText(0, mentorGreeting);
                    formsHandler.setForm(mentorGreetingForm);
                }
            } else {
                super.handleSelectInMenu(menu, action);
            }
        } else if (menu == playerMenu) {
            String playerName = this.selectedPlayer.name;
            if (action.equals("Написать")) {
                RTextForm form = commonForms.getForm((short) 3);
                form.setFieldText(0, playerName);
                formsHandler.setForm(form);
            } else if (action.equals("Профиль игрока")) {
                RList list = new RList(1);
                list.add(playerName);
                screensHandler.set(ScreenType.USER_PROFILE, (short) 1, list, true);
            } else {
                this.removeAction = action;
                infoBox.setConfirmation(action, REMOVE_USER_ACTION_TYPE);
            }
        } else {
            this.banPlayerAction.handleMenu(menu, action);
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig(CommunicationsDataTypeHandler.getName(dataType), false);
    }

    @Override
    protected void select(int selected_index, String component_id) {
        // selected_index indexes the current page's players array, which parseUsersList set from
        // the same components.
        this.selectedPlayer = this.players[selected_index];
        this.setMenu(this.playerMenu);
    }

    @Override
    protected void setMenu(RMenu menu) {
        // Both menus are rebuilt each time they are shown, so the items follow the settings of the
        // current data type.
        if (menu == navigationMenu) {
            RList menuList = new RList();
            super.addNavigationToMenu(menuList);
            if (settings.navigationMenuAdds != null) {
                menuList.add(settings.navigationMenuAdds);
            }
            menuList.add("Перейти к...");
            navigationMenu.setMenuList(menuList);
        } else if (menu == playerMenu) {
            RList menuList = new RList();
            menuList.add("Написать");
            menuList.add("Профиль игрока");
            if (settings.userMenuAdds != null) {
                menuList.add(settings.userMenuAdds);
            }
            playerMenu.setMenuList(menuList);
        }

        menuHandler.setMenu(menu);
    }

    @Override
    protected void get(int from_element, int element_count) {
        // A non-zero userType means the category is a role list, fetched with "gutl". Types 1, 2,
        // 4 and 6 use their own request codes, and other types with userType 0 send nothing.
        if (this.settings.userType != 0) {
            this.getUserTypeList(this.settings.userType, from_element);
        } else {
            String request_code = null;
            if (dataType == 2) {
                request_code = "grl";
            } else if (dataType == 4) {
                request_code = "gbl";
            } else if (dataType == 1) {
                request_code = "gil";
            } else if (dataType == 6) {
                request_code = "gal";
            }

            if (request_code != null) {
                RequestParams params = new RequestParams(request_code);
                params.add("pl", from_element);
                params.add("c", element_count);
                serverConnection.sendRequest(params);
            }
        }
    }

    private void parseUsersList(ResponseData data) {
        // The total must be read before the players because the reply stores them in that order.
        this.totalCount = (int) data.getShort();
        this.players = PlayerHelper.parseAll(data);

        // Moves to the page the request asked for only once its data has arrived.
        this.place = this.savedNewPlace;
        this.setComponents(this.players);
    }

    private void getUserTypeList(int user_type, int from_element) {
        // Saved so the "gutl" reply moves the list to from_element. This path sends the page size
        // from pagesScreenParams, not element_count.
        this.savedNewPlace = from_element;
        RequestParams params = new RequestParams("gutl");
        params.add("ut", user_type);
        params.add("pl", from_element);
        params.add("c", this.pagesScreenParams.pageElementsCount);
        serverConnection.sendRequest(params);
    }

    private void changeUserType(String target_nick, int user_type, boolean add) {
        RequestParams params = new RequestParams("chut");
        params.encodeAndAdd("tar", target_nick);
        params.add("ut", user_type);
        // add is true for the confirmed add and false for the confirmed remove.
        params.add("add", add);

        this.sendRequestWithListProperties(params);
    }

    private void sendUserActionRequest(String request_code, String target_nick) {
        RequestParams params = new RequestParams(request_code);
        params.encodeAndAdd("tar", target_nick);

        this.sendRequestWithListProperties(params);
    }

    private void sendRequestWithListProperties(RequestParams params) {
        // Keeps the list on the current page. For example, with place 20 and a page size of 10 the
        // request sends pl=20 and c=10, and the reply sets place back to 20.
        this.savedNewPlace = this.place;
        params.add("pl", this.place);
        params.add("c", this.pagesScreenParams.pageElementsCount);
        serverConnection.sendRequest(params);
    }

    private static void initializeSettings() {
        // Arguments are userType, standardToggle, navigation-menu item and player-menu item. A
        // null item leaves that menu without an extra entry.
        UserTypeSettings user_type_settings = new UserTypeSettings(0, false, "Добавить в игнор", "Убрать из игнора");
        dataTypeToSettings.add(1, user_type_settings);

        user_type_settings = new UserTypeSettings(0, false, null, "Отказаться от реферала");
        dataTypeToSettings.add(2, user_type_settings);

        user_type_settings = new UserTypeSettings(4, true, "Назначить на должность", "Снять с должности");
        dataTypeToSettings.add(3, user_type_settings);

        user_type_settings = new UserTypeSettings(0, false, "Забанить игрока", "Разбанить");
        dataTypeToSettings.add(4, user_type_settings);

        user_type_settings = new UserTypeSettings(64, true, "Назначить на должность", "Снять с должности");
        dataTypeToSettings.add(5, user_type_settings);

        user_type_settings = new UserTypeSettings(0, false, "Сменить приветствие", null);
        dataTypeToSettings.add(6, user_type_settings);

        user_type_settings = new UserTypeSettings(32, true, "Назначить на должность", "Снять с должности");
        dataTypeToSettings.add(7, user_type_settings);

        user_type_settings = new UserTypeSettings(128, true, "Назначить на должность", "Снять с должности");
        dataTypeToSettings.add(8, user_type_settings);

        user_type_settings = new UserTypeSettings(512, true, "Назначить на должность", "Снять с должности");
        dataTypeToSettings.add(9, user_type_settings);
    }

    /**
     * Per-category options. userType 0 means the category is not a role list; standardToggle
     * routes add and remove through "chut"; the two labels are the extra menu items and also serve
     * as confirmation texts.
     */
    private static class UserTypeSettings {

        public final int userType;
        public final boolean standardToggle;
        public final String navigationMenuAdds;
        public final String userMenuAdds;

        public UserTypeSettings(int user_type, boolean standard_toggle, String navigation_menu_adds, String user_menu_adds) {
            this.userType = user_type;
            this.standardToggle = standard_toggle;
            this.navigationMenuAdds = navigation_menu_adds;
            this.userMenuAdds = user_menu_adds;
        }

    }

}
