package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.menu.RMenu;

import wte.communications.ForumPartition;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

/**
 * Lists the forum partitions page by page. A partition opens its themes, and the navigation menu
 * starts a search by theme headers.
 */
public class ForumScreen extends ScrollablePagesScreen {

	private ForumPartition[] partitions = new ForumPartition[0];

	private final RTextForm searchForm = new RTextForm(30, "Ключевые слова");

	public ForumScreen(ScreenContext screenContext) {
		super(screenContext);
	}

	@Override
	public void set(short type, Object args) {
		if (type == 1) {
			pagesScreenParams.showCount = false;
			super.loadFirstPage();
		}
	}

	@Override
	public void handleServerResponse(ResponseData response, String requestType) {
		if (requestType == "gfp") {
			parsePartitions(response);
		}
	}

	@Override
	public void acceptForm(RTextForm form) {
		if (form == searchForm) {
			String searchRequest = searchForm.getFieldText(0);
			if (searchRequest.equals("")) {
				infoBox.setInfo("Недопустимое значение");
				return;
			}
			// The themes screen shows the search results and lets the search be changed there.
			RList args = new RList(1);
			args.add(searchRequest);
			screensHandler.set(ScreenType.FORUM_THEMES, ForumThemesScreen.SEARCH_THEMES_SCREEN_SET_TYPE, args, true);
		} else {
			super.acceptForm(form);
		}
	}

	@Override
	public void handleSelectInMenu(RMenu menu, String item) {
		if (menu == navigationMenu) {
			if (item.equals("Поиск по заголовкам")) {
				searchForm.setFieldText(0, "");
				formsHandler.setForm(searchForm);
			} else if (item.equals("Перейти к...")) {
				setMenu(commonMenus.getMenu((short) 1));
			} else {
				super.handleSelectInMenu(menu, item);
			}
		}
	}

	@Override
	public HeaderConfig getHeaderConfig() {
		return new HeaderConfig("Форум", false);
	}

	@Override
	protected void setMenu(RMenu menu) {
		if (menu == navigationMenu) {
			RList menuList = new RList();
			super.addNavigationToMenu(menuList);
			menuList.add("Поиск по заголовкам");
			menuList.add("Перейти к...");
			navigationMenu.setMenuList(menuList);
		}
		menuHandler.setMenu(menu);
	}

	@Override
	protected void get(int place, int count) {
		RequestParams request = new RequestParams("gfp");
		request.add("pl", place);
		request.add("c", count);
		serverConnection.sendRequest(request);
	}

	@Override
	protected void select(int index, String name) {
		RList args = new RList(1);
		args.add(partitions[index]);
		screensHandler.set(ScreenType.FORUM_THEMES, ForumThemesScreen.SHOW_PARTITION_THEMES_SCREEN_SET_TYPE, args, true);
	}

	/**
	 * Reply layout as for help partitions: a count byte, a partition-count byte, then an id byte
	 * and a header string for each partition, read in this order.
	 */
	private void parsePartitions(ResponseData response) {
		place = savedNewPlace;
		totalCount = response.getByte();

		partitions = new ForumPartition[response.getByte()];
		for (int i = 0; i < partitions.length; i++) {
			partitions[i] = new ForumPartition(response.getByte(), response.getString());
		}

		setComponents(partitions);
	}
}
