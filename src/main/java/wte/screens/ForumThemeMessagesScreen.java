package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.drawing.menu.RMenu;

import wte.common.Images;
import wte.common_actions.BanPlayerAction;
import wte.communications.ForumTheme;
import wte.communications.TextMessage;
import wte.communications.TextMessageParser;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

/**
 * Paged messages of one forum theme. Messages are added while the theme is open; the author and
 * moderators may edit and delete them, and moderators may warn or ban the author.
 */
public class ForumThemeMessagesScreen extends ScrollablePagesScreen {

	private static final short DELETE_MESSAGE_ACTION_TYPE = 1;

	private ForumTheme theme;
	/**
	 * Messages of the current page, in the same order as the list components.
	 */
	private TextMessage[] messages = new TextMessage[0];
	private TextMessage selectedMessage;

	private boolean isEditing;
	private String savedText;

	private final BanPlayerAction banPlayerAction;

	private final RTextForm messageForm = new RTextForm(2000, "Текст");
	private final RMenu messageMenu = menuHandler.createMenu();

	public ForumThemeMessagesScreen(ScreenContext screenContext,
			BanPlayerAction banPlayerAction) {
		super(screenContext);
		this.banPlayerAction = banPlayerAction;
	}

	@Override
	public void set(short type, Object args) {
		if (type == 1) {
			RList list = (RList) args;
			theme = (ForumTheme) list.get(0);

			messages = new TextMessage[0];
			setComponents(messages);

			scrollableScreenParams.rowsShift = 2;
			pagesScreenParams.pageElementsCount = storageHandler.getMessagesPerPageCount();
			pagesScreenParams.showCount = false;

			super.loadFirstPage();
		}
	}

	@Override
	public void handleServerResponse(ResponseData response, String requestType) {
		if (requestType == "gtm" || requestType == "atm" || requestType == "dtm") {
			parseMessages(response);
		} else if (requestType == "edtm") {
			// The local text changes only once the server confirms the edit.
			selectedMessage.setText(savedText);
		} else if (requestType == "ban" || requestType == "wp") {
			infoBox.setInfo("Успешно сделано");
		}
	}

	@Override
	public void acceptForm(RTextForm form) {
		if (form == messageForm) {
			String text = messageForm.getFieldText(0);
			if (text.equals("")) {
				infoBox.setInfo("Недопустимое значение");
				return;
			}
			if (isEditing) {
				savedText = text;
				RequestParams request = new RequestParams("edtm");
				request.add("mid", selectedMessage.id);
				request.encodeAndAdd("t", savedText);
				serverConnection.sendRequest(request);
			} else {
				RequestParams request = new RequestParams("atm");
				request.encodeAndAdd("t", text);
				// After a message is added, the list reloads from position 0, where the newest
				// messages are.
				sendListRequest(request, 0);
			}
		} else if (!banPlayerAction.handleForm(form)) {
			super.acceptForm(form);
		}
	}

	@Override
	public void handleConfirmedAction(short actionType) {
		if (actionType == DELETE_MESSAGE_ACTION_TYPE) {
			RequestParams request = new RequestParams("dtm");
			request.add("mid", selectedMessage.id);
			sendListRequest(request, place);
		} else {
			banPlayerAction.handleActionConfirmed(actionType);
		}
	}

	@Override
	public void handleSelectInMenu(RMenu menu, String item) {
		if (menu == navigationMenu) {
			if (item.equals("Написать")) {
				isEditing = false;
				messageForm.setFieldText(0, "");
				formsHandler.setForm(messageForm);
			} else {
				super.handleSelectInMenu(menu, item);
			}
		} else if (menu == messageMenu) {
			if (item.equals("Профиль игрока")) {
				RList args = new RList(1);
				args.add(selectedMessage.authorName);
				screensHandler.set(ScreenType.USER_PROFILE, (short) 1, args, true);
			} else if (item.equals("Изменить")) {
				isEditing = true;
				messageForm.setFieldText(0, selectedMessage.getText());
				formsHandler.setForm(messageForm);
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
		return new HeaderConfig(theme.getHeader(), false);
	}

	@Override
	protected void setMenu(RMenu menu) {
		if (menu == navigationMenu) {
			RList menuList = new RList();
			super.addNavigationToMenu(menuList);
			// A closed theme takes no new messages, except from users with type 2.
			if (!theme.isClosed() || gameState.hasUserType(2)) {
				menuList.add("Написать");
			}
			navigationMenu.setMenuList(menuList);
		}
		menuHandler.setMenu(menu);
	}

	@Override
	protected void get(int newPlace, int pageElementsCount) {
		sendListRequest(new RequestParams("gtm"), newPlace);
	}

	@Override
	protected void select(int selectedIndex, String componentText) {
		selectedMessage = messages[selectedIndex];

		String author = selectedMessage.authorName;
		boolean isOwn = author.equals(gameState.userName);
		boolean canModerate = gameState.canModerate(selectedMessage.authorType);

		RList menuList = new RList();
		if (!isOwn) {
			menuList.add("Профиль игрока");
		}
		// The rules follow the themes list: the author, users with type 2 and moderators manage a
		// message.
		if (isOwn || gameState.hasUserType(2) || canModerate) {
			menuList.add("Изменить");
			menuList.add("Удалить");
		}
		if (!isOwn && canModerate && !RMathHelper.has(selectedMessage.authorType, 1)) {
			menuList.add("Предупреждение");
			menuList.add("Забанить автора");
		}

		if (menuList.size() > 0) {
			messageMenu.setMenuList(menuList);
			setMenu(messageMenu);
		}
	}

	/**
	 * Used for the page request, adding a message and deleting one. The reply holds the page at
	 * newPlace.
	 */
	private void sendListRequest(RequestParams request, int newPlace) {
		// Kept until parseMessages applies it as the new place.
		savedNewPlace = newPlace;
		request.add("tid", theme.id);
		request.add("pl", newPlace);
		request.add("c", pagesScreenParams.pageElementsCount);
		serverConnection.sendRequest(request);
	}

	private void parseMessages(ResponseData response) {
		// The response holds the total as a short, then the page size as a byte, then that many
		// messages.
		totalCount = response.getShort();
		messages = new TextMessage[response.getByte()];
		for (int i = 0; i < messages.length; i++) {
			messages[i] = TextMessageParser.parse(response, Images.newsNotification);
		}
		place = savedNewPlace;
		setComponents(messages);
	}
}
