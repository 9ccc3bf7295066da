package wte.menus;

import regent3000.core.RList;
import regent3000.drawing.menu.RMenu;

import wte.screen.ScreenType;
import wte.screen.ScreensHandler;

/**
 * Menus that several screens open. Their items are handled here, never by the screen that opened
 * them.
 */
public class CommonMenus {
	private static final short COMMUNICATION_MENU_ID = 1;

	private final ScreensHandler screensHandler;
	private final RMenu communicationMenu;

	public CommonMenus(MenuHandler menuHandler, ScreensHandler screensHandler) {
		this.screensHandler = screensHandler;
		communicationMenu = menuHandler.createMenu(new String[] {
				"Чат", "Диалоги", "Оповещения", "Новости", "Игроки", "Друзья", "Игнор-лист", "Форум", "Смайлы"
		});
	}

	/**
	 * Menu 1 is the communication menu. There is no other, so other ids give null.
	 */
	public RMenu getMenu(short menuId) {
		return menuId == COMMUNICATION_MENU_ID ? communicationMenu : null;
	}

	public boolean isCommonMenu(RMenu menu) {
		return menu == communicationMenu;
	}

	/**
	 * Called only for a menu that isCommonMenu accepts. Every item opens its screen and remembers
	 * the move in history; the labels must match the ones the menu is created with.
	 */
	public void menuSelect(RMenu menu, String item) {
		if (item.equals("Чат")) {
			setChatScreen((short) 1);
		} else if (item.equals("Диалоги")) {
			screensHandler.set(ScreenType.DIALOGS);
		} else if (item.equals("Оповещения")) {
			setChatScreen((short) 6);
		} else if (item.equals("Новости")) {
			screensHandler.set(ScreenType.NEWS);
		} else if (item.equals("Игроки")) {
			screensHandler.set(ScreenType.PLAYERS);
		} else if (item.equals("Друзья")) {
			screensHandler.set(ScreenType.FRIENDS);
		} else if (item.equals("Игнор-лист")) {
			// Screen 18 takes the data type of its list; type 1 is the ignore list.
			RList parameters = new RList(1);
			parameters.add((short) 1);
			screensHandler.set(ScreenType.COMMUNICATIONS, (short) 1, parameters, true);
		} else if (item.equals("Форум")) {
			screensHandler.set(ScreenType.FORUM);
		} else if (item.equals("Смайлы")) {
			screensHandler.set(ScreenType.SMILES);
		}
	}

	/**
	 * Screen 5 takes the chat tab to open as its only parameter.
	 */
	private void setChatScreen(short chatTabId) {
		RList parameters = new RList(1);
		parameters.add(chatTabId);
		screensHandler.set(ScreenType.CHAT, (short) 1, parameters, true);
	}
}
