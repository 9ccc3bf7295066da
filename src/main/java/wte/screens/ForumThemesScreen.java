/*
 * Shows a paged list of forum themes, either for one partition or for the results of a header
 * search, and lets the user act on a selected theme. set picks the mode and loads the first page.
 * Page loads and the add, delete, close and reopen actions all go through sendListRequest, which
 * stores the target place in savedNewPlace. The list response is handled in parseThemes, which
 * rebuilds themes and only then commits place. Selecting a theme builds a menu from the author and
 * the user's types; destructive items ask for confirmation and come back through
 * handleConfirmedAction. One header form serves both creating and renaming a theme, chosen by
 * isHeaderEditing.
 */
package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.drawing.menu.RMenu;

import wte.common_actions.BanPlayerAction;
import wte.communications.ForumPartition;
import wte.communications.ForumTheme;
import wte.communications.ForumThemeParser;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class ForumThemesScreen extends ScrollablePagesScreen {
	
	/**
	 * In this partition the navigation menu never offers creating a theme, and delete is offered
	 * only to user type 2.
	 */
	private static final short CLANS_PARTITION_ID = 6;
	/**
	 * Confirmation codes for infoBox.setConfirmation; handleConfirmedAction passes any code other
	 * than these three on to banPlayerAction.
	 */
	private static final short DELETE_THEME_ACTION_TYPE = 1;
	private static final short CLOSE_THEME_ACTION_TYPE = 2;
	private static final short REOPEN_THEME_ACTION_TYPE = 3;
	
	private static final short SIMPLE_THEME_TYPE = 0;
	
	/**
	 * Negative set types passed to set; any other type leaves the screen unchanged.
	 */
	public static final short SHOW_PARTITION_THEMES_SCREEN_SET_TYPE = -1;
	public static final short SEARCH_THEMES_SCREEN_SET_TYPE = -2;
	
	/**
	 * Kept while in search mode; it supplies the title and the pid once the search string is empty
	 * again.
	 */
	private ForumPartition partition;
	/** Если не пустая строка, то на экране отображаются результаты
	 * поиска тем, найденных по данной поисковой строке 
	 */
	private String searchRequest;
	/**
	 * Indexed the same way as the components, so select can map a list index straight to a theme.
	 */
	private ForumTheme[] themes;  
	private ForumTheme selectedTheme;
	/**
	 * Held until the rename response arrives, and only then copied into selectedTheme.
	 */
	private String savedNewHeader;
	private boolean isHeaderEditing;
	
	private final BanPlayerAction banPlayerAction;
	
	private final RTextForm searchForm;
	private final RTextForm headerForm;
	
	private final RMenu themeMenu;
	
	
	public ForumThemesScreen(ScreenContext screenContext,
			BanPlayerAction banPlayerAction) {
		super(screenContext);
		this.banPlayerAction = banPlayerAction;
		searchForm = new RTextForm(30, "Ключевые слова"); 
		headerForm = new RTextForm(50, "Название темы");
		themeMenu = menuHandler.createMenu();		
	}

	
	@Override
	public void set(short type, Object args) {
		RList list = (RList) args;
		if (type == SHOW_PARTITION_THEMES_SCREEN_SET_TYPE) {
			partition = (ForumPartition) list.get(0);
			// An empty search string switches back to partition mode, which getHeaderConfig,
			// setMenu and sendListRequest all test for.
			searchRequest = "";
			super.loadFirstPage();
		} else if (type == SEARCH_THEMES_SCREEN_SET_TYPE) {
			searchRequest = (String) list.get(0);
			super.loadFirstPage();
		}		
	}
	
	
	@Override
	public void handleServerResponse(ResponseData response, String requestType) {
		// Every request type sent through sendListRequest answers with a theme list, so they share
		// one parser.
		if (requestType == "gfpt"
				|| requestType == "dft"
				|| requestType == "cft"
				|| requestType == "roft"
				|| requestType == "aft") {
			parseThemes(response);
		} else if (requestType == "ban"
				|| requestType == "wp") {
			infoBox.setInfo("Успешно сделано");
		} else if (requestType == "efth") {
			// The rename is applied to the local theme only; no new list is requested.
			selectedTheme.header = savedNewHeader;
		}
		
	}
	
	
	@Override
	public void acceptForm(RTextForm form) {
		if (form == headerForm) {
			String enteredHeader = headerForm.getFieldText(0);
			if (enteredHeader.equals("")) {
				infoBox.setInfo("Недопустимое значение");
				return;
			}
			if (isHeaderEditing) {
				// An unchanged header just closes the menu and sends nothing.
				if (enteredHeader.equals(selectedTheme.getHeader())) {
					menuHandler.close();
					return;
				}				
				savedNewHeader = enteredHeader;				
				RequestParams request = new RequestParams("efth");				
				request.add("tid", selectedTheme.id);				
				request.encodeAndAdd("h", savedNewHeader);				
				serverConnection.sendRequest(request);
			} else {
				RequestParams request = new RequestParams("aft");				
				request.encodeAndAdd("he", enteredHeader);
				request.add("tpid", partition.id);
				// A new theme reloads from place 0, so the list restarts at its first page.
				sendListRequest(request, 0);
			}
		} else if (form == searchForm) {
			String enteredSearchRequest = searchForm.getFieldText(0);
			if (enteredSearchRequest.equals("")) {
				infoBox.setInfo("Недопустимое значение");
				return;
			}
			// Entering the same search string again does not reload the list.
			if (!searchRequest.equals(enteredSearchRequest)) {
				searchRequest = enteredSearchRequest;
				super.loadFirstPage();
			}
		} else if (!banPlayerAction.handleForm(form)) {
			super.acceptForm(form);
		}
	}
	
	
	@Override
	public void handleConfirmedAction(short actionType) {
		if (actionType == DELETE_THEME_ACTION_TYPE) {
			RequestParams request = new RequestParams("dft");			
			request.add("tid", selectedTheme.id);			
			// Passing the current place reloads the same page, so the list keeps its position
			// after the change.
			sendListRequest(request, place);
		} else if (actionType == CLOSE_THEME_ACTION_TYPE) {
			RequestParams request = new RequestParams("cft");			
			request.add("tid", selectedTheme.id);			
			sendListRequest(request, place);
		} else if (actionType == REOPEN_THEME_ACTION_TYPE) {
			RequestParams request = new RequestParams("roft");			
			request.add("tid", selectedTheme.id);			
			sendListRequest(request, place);
		} else {
			banPlayerAction.handleActionConfirmed(actionType);
		}
	}
	
	
	@Override
	public void handleSelectInMenu(RMenu menu, String item) {
		if (menu == navigationMenu) {
			if (item.equals("Поиск по заголовкам")) {
				searchForm.setFieldText(0, searchRequest);
				formsHandler.setForm(searchForm);
			} else if (item.equals("Создать тему")) {
				isHeaderEditing = false;
				headerForm.setFieldText(0, "");
				formsHandler.setForm(headerForm);
			} else {
				super.handleSelectInMenu(menu, item);
			}
		} else if (menu == themeMenu) { 
			if (item.equals("Перейти")) {
				goToTheme();
			} else if (item.equals("Закрыть тему")) {
				infoBox.setConfirmation(item, CLOSE_THEME_ACTION_TYPE);
			} else if (item.equals("Открыть тему заново")) {
				infoBox.setConfirmation(item, REOPEN_THEME_ACTION_TYPE);
			} else if (item.equals("Удалить тему")) {
				infoBox.setConfirmation(item, DELETE_THEME_ACTION_TYPE);
			} else if (item.equals("Изменить заголовок")) {
				isHeaderEditing = true;
				headerForm.setFieldText(0, selectedTheme.getHeader());
				formsHandler.setForm(headerForm);
			} else if (item.equals("Забанить автора")
					|| item.equals("Предупреждение")) {
				boolean isWarning = (item.equals("Предупреждение"));
				banPlayerAction.execute(selectedTheme.authorName, isWarning);
			} 
		}
	}
	
	
	@Override
	public HeaderConfig getHeaderConfig() {
		String title;
		if (searchRequest.equals("")) {
			title = partition.header;
		} else {
			title = "Поиск: " + searchRequest;
		}
		return new HeaderConfig(title, false);
	}
	
	
	@Override
	protected void setMenu(RMenu menu) {
		if (menu == navigationMenu) {
			RList menuList = new RList();
			super.addNavigationToMenu(menuList);
			// In search mode only a new search is offered; in partition mode creating a theme is
			// offered unless it is the clans partition.
			if (!searchRequest.equals("")) {
				menuList.add("Поиск по заголовкам");
			} else if (partition.id != CLANS_PARTITION_ID) {
				menuList.add("Создать тему");
			}
			navigationMenu.setMenuList(menuList);
		}
		menuHandler.setMenu(menu);
	}
	
	
	/**
	 * The page size argument is not used here; sendListRequest takes it from pagesScreenParams.
	 */
	@Override
	protected void get(int newPlace, int pageElementsCount) {
		sendListRequest(new RequestParams("gfpt"), newPlace);
	}
	
	
	@Override
	protected void select(int selectedIndex, String componentText) {
		selectedTheme = themes[selectedIndex];
		RList menuList = new RList();
		menuList.add("Перейти");		
		String selectedThemeAuthor = selectedTheme.authorName;
		int selectedThemeAuthorUserType = selectedTheme.authorUserType;
		// Close and delete go to the author, to user type 2, or to a moderator allowed over the
		// author's type when the theme is of the simple type.
		boolean canModerate = gameState.canModerate(selectedThemeAuthorUserType);
		if (selectedThemeAuthor.equals(gameState.userName)
				|| gameState.hasUserType(2)
				|| (selectedTheme.type == SIMPLE_THEME_TYPE
						&& canModerate)) {
			if (!selectedTheme.isClosed()) {
				menuList.add("Закрыть тему");
			}
			// если не раздел кланов или пользователь - администратор
			if (gameState.hasUserType(2)
					|| partition.id != CLANS_PARTITION_ID) {
				menuList.add("Удалить тему");
			}
		}
		if (gameState.hasUserType(2)) {
			if (selectedTheme.isClosed()) {
				menuList.add("Открыть тему заново");
			}
			menuList.add("Изменить заголовок");
		}
		// Warning and ban are offered only for other users' themes the user may moderate, and
		// never when the author's type has bit 1 set.
		if (!selectedThemeAuthor.equals(gameState.userName)
				&& canModerate
				&& !RMathHelper.has(selectedThemeAuthorUserType, 1)) {
			menuList.add("Предупреждение");
			menuList.add("Забанить автора");			
		}
		// If "Перейти" is the only item, for example for a user's own closed theme with no
		// moderation rights, the menu is skipped and the theme opens at once.
		if (menuList.size() == 1) {
			goToTheme();
		} else {
			themeMenu.setMenuList(menuList);
			setMenu(themeMenu);
		}
	}
	
	
	private void goToTheme() {
		RList args = new RList(1);
		args.add(selectedTheme);
		screensHandler.set(ScreenType.FORUM_THEME_MESSAGES, (short) 1, args, true);
	}
	
	
	private void parseThemes(ResponseData response) {
		// The response holds a short total count, a byte with the number of themes on this page,
		// then each theme in order.
		totalCount = response.getShort();
		themes = new ForumTheme[response.getByte()];
		for (int i = 0; i < themes.length; i++) {
			themes[i] = ForumThemeParser.parse(response);			
		}
		// place changes only after the list arrives, so a request without a list response leaves
		// the current position as it was.
		place = savedNewPlace;
		setComponents(themes);
	}
	
	
	/** Метод используется для таких запросов: запрос страницы,
	 * добавление новой темы, удаление темы, закрытие темы, повторное
	 * открытие темы.
	 */
	private void sendListRequest(RequestParams request, int newPlace) {
		savedNewPlace = newPlace;
		// Searches send pid 0 instead of the partition id, with the search string sent as se in
		// both modes.
		request.add("pid", (searchRequest.equals("") ? partition.id : 0));
		request.encodeAndAdd("se", searchRequest);
		request.add("pl", newPlace);
		request.add("c", pagesScreenParams.pageElementsCount);
		serverConnection.sendRequest(request);
	}

}
