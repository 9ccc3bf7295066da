package wte.screens;

import regent3000.application.RImage;
import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.drawing.menu.RMenu;

import wte.common.Images;
import wte.common_actions.BanPlayerAction;
import wte.common_actions.SendMessageAction;
import wte.communications.TextMessage;
import wte.communications.TextMessageParser;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

/**
 * Paged messages of one tab: 1 the chat, 2 personal messages, 4 the clan chat, 6 notices from the
 * game, 7 a dialog with one player. Deleting, editing and moderation are offered per message as
 * far as the user's rights go.
 */
public class ChatScreen extends ScrollablePagesScreen {

    private static final short CHAT_TAB = 1;
    private static final short MESSAGES_TAB = 2;
    private static final short CLAN_CHAT_TAB = 4;
    private static final short NOTICES_TAB = 6;
    private static final short DIALOG_TAB = 7;

    private static final short DELETE_MESSAGE_ACTION_TYPE = 1;
    private static final short DELETE_ALL_MESSAGES_ACTION_TYPE = 2;

    private short tab;
    /**
     * The other player of the dialog tab; empty on every other tab.
     */
    private String dialogNick = "";

    /**
     * Messages of the current page, in the same order as the list components.
     */
    private TextMessage[] messages = new TextMessage[0];
    private TextMessage selectedMessage;

    /**
     * One form serves both posting to a chat and editing a message; isEditing tells them apart.
     */
    private final RTextForm textForm = new RTextForm(400, "Текст");
    private boolean isEditing;
    private String savedText;

    private final RMenu messageMenu = menuHandler.createMenu();

    private final BanPlayerAction banPlayerAction;
    private final SendMessageAction sendMessageAction;

    public ChatScreen(ScreenContext screenContext, BanPlayerAction banPlayerAction,
            SendMessageAction sendMessageAction) {
        super(screenContext);
        this.banPlayerAction = banPlayerAction;
        this.sendMessageAction = sendMessageAction;
    }

    @Override
    public void set(short setType, Object value) {
        if (setType == 1) {
            RList params = (RList) value;
            // The tab comes as a Short from the header and the common menu and as an Integer from
            // the clan and dialogs screens, so it is read with getShort. The dialog tab carries the
            // other player's nick second.
            tab = params.getShort(0);
            dialogNick = tab == DIALOG_TAB ? (String) params.get(1) : "";

            // Cleared so the previous tab's messages are neither drawn nor selected before the
            // first page of this tab arrives.
            messages = new TextMessage[0];
            setComponents(messages);

            scrollableScreenParams.rowsShift = 2;
            pagesScreenParams.pageElementsCount = storageHandler.getMessagesPerPageCount();
            pagesScreenParams.showCount = false;

            super.loadFirstPage();
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {
        if (requestType == "gme" || requestType == "dme" || requestType == "dame") {
            parseMessages(responseData);
        } else if (requestType == "edme" || requestType == "eccm") {
            // The text changes locally only once the server confirms the edit.
            selectedMessage.setText(savedText);
        } else if (requestType == "sme") {
            // A message sent from a chat or a dialog shows up in this list, so the first page is
            // reloaded; one sent from the other tabs is only confirmed.
            if (tab == CHAT_TAB || tab == CLAN_CHAT_TAB || tab == DIALOG_TAB) {
                super.loadFirstPage();
            } else {
                infoBox.setInfo("Успешно сделано");
            }
        } else if (requestType == "ban" || requestType == "wp") {
            infoBox.setInfo("Успешно сделано");
        }
    }

    @Override
    public void acceptForm(RTextForm form) {
        if (form == textForm) {
            String text = textForm.getFieldText(0);
            if (text.equals("")) {
                infoBox.setInfo("Недопустимое значение");
                return;
            }
            if (isEditing) {
                savedText = text;
                // Clan chat messages have their own edit request.
                RequestParams params = new RequestParams(tab == CLAN_CHAT_TAB ? "eccm" : "edme");
                params.add("id", selectedMessage.id);
                params.encodeAndAdd("mes", savedText);
                serverConnection.sendRequest(params);
            } else {
                // A chat post is a message with the tab instead of a recipient. Its reply is as
                // empty as that of a personal message, and the page is reloaded on it.
                RequestParams params = new RequestParams("sme");
                params.add("t", tab);
                params.encodeAndAdd("mes", text);
                serverConnection.sendRequest(params);
            }
        } else if (commonForms.is(form, (short) 3)) {
            sendMessageAction.execute(form);
        } else if (!banPlayerAction.handleForm(form)) {
            super.acceptForm(form);
        }
    }

    @Override
    public void handleConfirmedAction(short actionType) {
        if (actionType == DELETE_MESSAGE_ACTION_TYPE) {
            RequestParams params = new RequestParams("dme");
            params.add("id", selectedMessage.id);
            // The current page is reloaded, so the list stays where it was.
            sendListRequest(params, place);
        } else if (actionType == DELETE_ALL_MESSAGES_ACTION_TYPE) {
            sendListRequest(new RequestParams("dame"), 0);
        } else {
            banPlayerAction.handleActionConfirmed(actionType);
        }
    }

    @Override
    public void handleSelectInMenu(RMenu menu, String item) {
        if (menu == navigationMenu) {
            if (item.equals("Перейти к...")) {
                setMenu(commonMenus.getMenu((short) 1));
            } else if (item.equals("Написать")) {
                writeMessage();
            } else if (item.equals("Удалить все")) {
                infoBox.setConfirmation("Удалить все сообщения", DELETE_ALL_MESSAGES_ACTION_TYPE);
            } else {
                super.handleSelectInMenu(menu, item);
            }
        } else if (menu == messageMenu) {
            if (item.equals("Ответить")) {
                RTextForm form = commonForms.getForm((short) 3);
                form.setFieldText(0, selectedMessage.authorName);
                form.setFieldText(1, "");
                formsHandler.setForm(form);
            } else if (item.equals("Профиль игрока")) {
                RList params = new RList(1);
                params.add(selectedMessage.authorName);
                screensHandler.set(ScreenType.USER_PROFILE, (short) 1, params, true);
            } else if (item.equals("Изменить")) {
                isEditing = true;
                textForm.setFieldText(0, selectedMessage.getText());
                formsHandler.setForm(textForm);
            } else if (item.equals("Удалить")) {
                infoBox.setConfirmation("Удалить сообщение", DELETE_MESSAGE_ACTION_TYPE);
            } else if (item.equals("Забанить автора") || item.equals("Предупреждение")) {
                banPlayerAction.execute(selectedMessage.authorName, item.equals("Предупреждение"));
            }
        } else {
            banPlayerAction.handleMenu(menu, item);
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        String title;
        if (tab == MESSAGES_TAB) {
            title = "Личные сообщения";
        } else if (tab == CLAN_CHAT_TAB) {
            title = "Чат клана";
        } else if (tab == NOTICES_TAB) {
            title = "Оповещения";
        } else if (tab == DIALOG_TAB) {
            title = "Диалог с " + dialogNick;
        } else {
            title = "Чат";
        }
        return new HeaderConfig(title, false);
    }

    @Override
    protected void setMenu(RMenu menu) {
        if (menu == navigationMenu) {
            RList menuList = new RList();
            super.addNavigationToMenu(menuList);
            // Notices come from the game, so nothing is written to them.
            if (tab != NOTICES_TAB) {
                menuList.add("Написать");
            }
            if (tab == MESSAGES_TAB || tab == NOTICES_TAB) {
                menuList.add("Удалить все");
            }
            menuList.add("Перейти к...");
            navigationMenu.setMenuList(menuList);
        }
        menuHandler.setMenu(menu);
    }

    @Override
    protected void select(int index, String name) {
        selectedMessage = messages[index];

        boolean isOwn = selectedMessage.authorName.equals(gameState.userName);
        boolean canModerate = gameState.canModerate(selectedMessage.authorType);
        // Bit 16 is the clan leader, who keeps order in the clan chat.
        boolean isClanLeader = gameState.hasUserType(16);

        RList menuList = new RList();
        if (!isOwn && tab != NOTICES_TAB) {
            menuList.add("Ответить");
            menuList.add("Профиль игрока");
        }
        // The chats are edited by the author and by those who keep order there, a dialog only by
        // the author; received messages and notices are not edited.
        if ((tab == DIALOG_TAB && isOwn) || (tab == CHAT_TAB && (isOwn || canModerate))
                || (tab == CLAN_CHAT_TAB && (isOwn || isClanLeader))) {
            menuList.add("Изменить");
        }
        // Personal messages, notices and dialogs belong to the user, who may delete any of them;
        // in the chats the same people as above may.
        if (tab == MESSAGES_TAB || tab == NOTICES_TAB || tab == DIALOG_TAB
                || (tab == CHAT_TAB && (isOwn || canModerate))
                || (tab == CLAN_CHAT_TAB && (isOwn || isClanLeader))) {
            menuList.add("Удалить");
        }
        // As on the forum, a warning and a ban are offered for another user's chat message when
        // moderation is allowed and the author's type lacks flag 1.
        if (tab == CHAT_TAB && !isOwn && canModerate && !RMathHelper.has(selectedMessage.authorType, 1)) {
            menuList.add("Предупреждение");
            menuList.add("Забанить автора");
        }

        if (menuList.size() > 0) {
            messageMenu.setMenuList(menuList);
            setMenu(messageMenu);
        }
    }

    @Override
    protected void get(int place, int count) {
        sendListRequest(new RequestParams("gme"), place);
    }

    private void writeMessage() {
        if (tab == CHAT_TAB || tab == CLAN_CHAT_TAB) {
            isEditing = false;
            textForm.setFieldText(0, "");
            formsHandler.setForm(textForm);
        } else {
            // Personal messages go through the shared message form; in a dialog the recipient is
            // filled in.
            RTextForm form = commonForms.getForm((short) 3);
            form.setFieldText(0, dialogNick);
            form.setFieldText(1, "");
            formsHandler.setForm(form);
        }
    }

    /**
     * Used for the page request, deleting one message and deleting all messages. Each names the
     * tab, and the dialog its player, and asks for the page at newPlace.
     */
    private void sendListRequest(RequestParams params, int newPlace) {
        // Kept until parseMessages applies it as the new place.
        savedNewPlace = newPlace;
        params.add("t", tab);
        params.encodeAndAdd("n", dialogNick);
        params.add("pl", newPlace);
        params.add("c", pagesScreenParams.pageElementsCount);
        serverConnection.sendRequest(params);
    }

    private void parseMessages(ResponseData responseData) {
        // Reply layout as for news: a short total count, a byte message count, then that many
        // messages.
        totalCount = responseData.getShort();
        messages = new TextMessage[responseData.getByte()];

        RImage isNewImage = getIsNewImage();
        for (int i = 0; i < messages.length; i++) {
            messages[i] = TextMessageParser.parse(responseData, isNewImage);
        }

        place = savedNewPlace;
        setComponents(messages);
    }

    /**
     * New messages are marked with the header icon that announces them on this tab.
     */
    private RImage getIsNewImage() {
        if (tab == CHAT_TAB) {
            return Images.chatNotification;
        } else if (tab == CLAN_CHAT_TAB) {
            return Images.clanChatNotification;
        } else if (tab == NOTICES_TAB) {
            return Images.notice;
        }
        return Images.messagesNotification;
    }
}
