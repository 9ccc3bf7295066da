package wte.screens;

import regent3000.application.RGraphics;
import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.menu.RMenu;

import wte.common.Coordinates;
import wte.common_actions.SendMessageAction;
import wte.communications.Player;
import wte.communications.PlayerHelper;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

/**
 * Paged list of the user's friends and friend requests. A friend can be made a vice, who may log
 * in to the user's account with the actions chosen on the limits screen forbidden, and a friend
 * who made the user a vice can be logged in as.
 */
public class FriendsScreen extends ScrollablePagesScreen {

    /**
     * The limits screen comes back with this set type and the chosen mask.
     */
    public static final short VICE_LIMITS_SCREEN_SET_TYPE = -1;

    private static final short ADD_FRIEND_ACTION_TYPE = 1;
    private static final short REMOVE_FRIEND_ACTION_TYPE = 2;
    private static final short REMOVE_VICE_ACTION_TYPE = 3;
    private static final short LOG_IN_AS_VICE_ACTION_TYPE = 4;

    private static final byte FRIEND_STATE = 0;
    private static final byte INCOMING_REQUEST_STATE = 1;

    private final SendMessageAction sendMessageAction;
    private final RMenu friendMenu = menuHandler.createMenu();

    private Friend[] friends = new Friend[0];
    private Friend selectedFriend;
    private String actionNick;

    public FriendsScreen(ScreenContext context, SendMessageAction sendMessageAction) {
        super(context);
        this.sendMessageAction = sendMessageAction;
    }

    @Override
    public void set(short setType, Object value) {
        if (setType == 1) {
            pagesScreenParams.showCount = false;
            super.loadFirstPage();
        } else if (setType == VICE_LIMITS_SCREEN_SET_TYPE) {
            // The mask applies to the friend chosen before the limits screen opened.
            RList params = (RList) value;
            RequestParams request = new RequestParams("mfvl");
            request.encodeAndAdd("n", selectedFriend.player.name);
            request.add("l", params.getInt(0));
            sendListRequest(request);
        }
    }

    @Override
    public void handleServerResponse(ResponseData data, String requestType) {
        if (requestType == "gufl" || requestType == "acfr" || requestType == "rfr"
                || requestType == "reff" || requestType == "rfv" || requestType == "mfvl") {
            parseFriends(data);
        } else if (requestType == "adtf" || requestType == "sme") {
            infoBox.setInfo("Успешно сделано");
        } else if (requestType == "lav") {
            logInAsVice(data);
        }
    }

    @Override
    public void draw(RGraphics graphics, RDrawingSettings settings, int y) {
        // Every row gets the width of the widest name so the columns line up.
        if (friends.length > 0) {
            Player[] players = new Player[friends.length];
            for (int i = 0; i < friends.length; i++) {
                players[i] = friends[i].player;
            }
            int maxNameWidth = PlayerHelper.getNamesMaxWidth(players, graphics);
            for (int i = 0; i < players.length; i++) {
                players[i].setNameColumnWidth(maxNameWidth);
            }
        }
        super.draw(graphics, settings, y);
    }

    @Override
    public void acceptForm(RTextForm form) {
        if (commonForms.is(form, (short) 1)) {
            actionNick = form.getFieldText(0);
            infoBox.setConfirmation("Добавить в друзья " + actionNick, ADD_FRIEND_ACTION_TYPE);
        } else if (commonForms.is(form, (short) 3)) {
            sendMessageAction.execute(form);
        } else {
            super.acceptForm(form);
        }
    }

    @Override
    public void handleConfirmedAction(short actionType) {
        if (actionType == ADD_FRIEND_ACTION_TYPE) {
            // The request goes to the other player, who appears here once it is accepted.
            RequestParams request = new RequestParams("adtf");
            request.encodeAndAdd("n", actionNick);
            serverConnection.sendRequest(request);
        } else if (actionType == REMOVE_FRIEND_ACTION_TYPE) {
            sendFriendRequest("reff");
        } else if (actionType == REMOVE_VICE_ACTION_TYPE) {
            sendFriendRequest("rfv");
        } else if (actionType == LOG_IN_AS_VICE_ACTION_TYPE) {
            RequestParams request = new RequestParams("lav");
            request.encodeAndAdd("n", selectedFriend.player.name);
            serverConnection.sendRequest(request);
        }
    }

    @Override
    public void handleSelectInMenu(RMenu menu, String item) {
        if (menu == navigationMenu) {
            if (item.equals("Перейти к...")) {
                setMenu(commonMenus.getMenu((short) 1));
            } else if (item.equals("Добавить в друзья")) {
                formsHandler.setForm(commonForms.getForm((short) 1));
            } else {
                super.handleSelectInMenu(menu, item);
            }
        } else if (menu == friendMenu) {
            String name = selectedFriend.player.name;
            if (item.equals("Написать")) {
                RTextForm form = commonForms.getForm((short) 3);
                form.setFieldText(0, name);
                formsHandler.setForm(form);
            } else if (item.equals("Профиль игрока")) {
                RList params = new RList(1);
                params.add(name);
                screensHandler.set(ScreenType.USER_PROFILE, (short) 1, params, true);
            } else if (item.equals("Принять заявку")) {
                sendFriendRequest("acfr");
            } else if (item.equals("Отклонить заявку")) {
                sendFriendRequest("rfr");
            } else if (item.equals("Удалить из друзей")) {
                infoBox.setConfirmation(item + " " + name, REMOVE_FRIEND_ACTION_TYPE);
            } else if (item.equals("Назначить заместителем") || item.equals("Запрещённые действия")) {
                // Args of the limits screen: the current mask, then this screen and the set type
                // it comes back with.
                RList params = new RList(3);
                params.add(selectedFriend.viceLimits);
                params.add(ScreenType.FRIENDS);
                params.add(VICE_LIMITS_SCREEN_SET_TYPE);
                screensHandler.set(ScreenType.FRIEND_VICE_LIMITS, (short) 1, params, true);
            } else if (item.equals("Снять с заместителей")) {
                infoBox.setConfirmation(item + " " + name, REMOVE_VICE_ACTION_TYPE);
            } else if (item.equals("Войти как заместитель")) {
                infoBox.setConfirmation(item + " " + name, LOG_IN_AS_VICE_ACTION_TYPE);
            }
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Друзья", false);
    }

    @Override
    protected void select(int index, String name) {
        selectedFriend = friends[index];

        RList menuList = new RList();
        if (selectedFriend.state == INCOMING_REQUEST_STATE) {
            menuList.add("Принять заявку");
            menuList.add("Отклонить заявку");
            menuList.add("Профиль игрока");
        } else if (selectedFriend.state == FRIEND_STATE) {
            menuList.add("Написать");
            menuList.add("Профиль игрока");
            if (selectedFriend.isVice) {
                menuList.add("Запрещённые действия");
                menuList.add("Снять с заместителей");
            } else {
                menuList.add("Назначить заместителем");
            }
            if (selectedFriend.canLogInAsVice) {
                menuList.add("Войти как заместитель");
            }
            menuList.add("Удалить из друзей");
        } else {
            // The user's own request still waiting for an answer can be withdrawn.
            menuList.add("Профиль игрока");
            menuList.add("Удалить из друзей");
        }
        friendMenu.setMenuList(menuList);
        setMenu(friendMenu);
    }

    @Override
    protected void setMenu(RMenu menu) {
        if (menu == navigationMenu) {
            RList menuList = new RList();
            super.addNavigationToMenu(menuList);
            menuList.add("Добавить в друзья");
            menuList.add("Перейти к...");
            navigationMenu.setMenuList(menuList);
        }
        menuHandler.setMenu(menu);
    }

    @Override
    protected void get(int newPlace, int count) {
        RequestParams request = new RequestParams("gufl");
        request.add("pl", newPlace);
        request.add("c", count);
        serverConnection.sendRequest(request);
    }

    private void sendFriendRequest(String requestType) {
        RequestParams request = new RequestParams(requestType);
        request.encodeAndAdd("n", selectedFriend.player.name);
        sendListRequest(request);
    }

    /**
     * Every change of a friend also asks for the current page, so its reply reloads the list where
     * the user was.
     */
    private void sendListRequest(RequestParams request) {
        savedNewPlace = place;
        request.add("pl", place);
        request.add("c", pagesScreenParams.pageElementsCount);
        serverConnection.sendRequest(request);
    }

    /**
     * Reply layout: a short total count, the players as PlayerHelper reads them, then for each of
     * them in the same order a state byte (0 friend, 1 asks the user, 2 asked by the user), a vice
     * flag, the int mask of actions forbidden to that vice, and a flag telling that the user may
     * log in as this friend's vice.
     */
    private void parseFriends(ResponseData data) {
        totalCount = data.getShort();
        Player[] players = PlayerHelper.parseAll(data);

        friends = new Friend[players.length];
        for (int i = 0; i < players.length; i++) {
            Friend friend = new Friend(players[i]);
            friend.state = data.getByte();
            friend.isVice = data.getBoolean();
            friend.viceLimits = data.getInt();
            friend.canLogInAsVice = data.getBoolean();
            friends[i] = friend;
        }

        place = savedNewPlace;
        setComponents(friends);
    }

    /**
     * The reply is the friend's game state, as after a login. The vice session is marked so that a
     * lost connection leads back to the login screen instead of a fast reconnect.
     */
    private void logInAsVice(ResponseData data) {
        gameState.isVice = true;
        Coordinates coordinates = gameStateParser.parseUserState(data);

        RList parameters = new RList(1);
        parameters.add(coordinates);
        // As after a login: room 0 is the map and room class 6 the novice room.
        if (gameState.roomId == 0) {
            screensHandler.set(ScreenType.GLOBAL_MAP, (short) 11, parameters, false);
        } else if (gameState.roomClass == 6) {
            screensHandler.set(ScreenType.NOVICE_ROOM_MAP, (short) 11, parameters, false);
        }
    }

    /**
     * One row: the player as the players list shows them, followed by what the friendship is.
     */
    private static class Friend extends RDrawableComponent {

        public final Player player;
        public byte state;
        public boolean isVice;
        public int viceLimits;
        public boolean canLogInAsVice;

        public Friend(Player player) {
            this.player = player;
        }

        @Override
        public void addElements(RElementsList list, RGraphics graphics, RDrawingSettings settings) {
            player.addElements(list, graphics, settings);
            if (state == INCOMING_REQUEST_STATE) {
                list.addSpacePadding();
                list.addString("(заявка)");
            } else if (state != FRIEND_STATE) {
                list.addSpacePadding();
                list.addString("(ждёт ответа)");
            } else if (isVice) {
                list.addSpacePadding();
                list.addString("(заместитель)");
            }
        }
    }
}
