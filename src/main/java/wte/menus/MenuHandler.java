package wte.menus;

import regent3000.application.RGraphics;
import regent3000.application.canvas.RKey;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.menu.RMenu;
import regent3000.drawing.menu.RMenuConfig;

/**
 * Creates menus from the shared config and holds the one that is open. Input reaches the open
 * menu only through GameCore, and a true result from the handlers means an item was chosen.
 */
public class MenuHandler {
	private final RMenuConfig menuConfig;

	/**
	 * Null while no menu is open.
	 */
	private RMenu currentMenu;

	public MenuHandler(RMenuConfig menuConfig) {
		this.menuConfig = menuConfig;
	}

	/**
	 * The items are set later through RMenu.setMenuList.
	 */
	public RMenu createMenu() {
		return new RMenu(menuConfig);
	}

	public RMenu createMenu(String[] items) {
		RMenu menu = createMenu();
		menu.setMenuList(items);
		return menu;
	}

	/**
	 * Opens the menu in place of the one open now.
	 */
	public void setMenu(RMenu menu) {
		currentMenu = menu;
	}

	/**
	 * Does nothing when no menu is open.
	 */
	public void close() {
		currentMenu = null;
	}

	public boolean isActive() {
		return currentMenu != null;
	}

	public RMenu getCurrentMenu() {
		return currentMenu;
	}

	/**
	 * The pointer goes back to the first item after a new list is set, and the config decides
	 * whether items are drawn with images.
	 */
	public void draw(RGraphics graphics, RDrawingSettings drawingSettings) {
		currentMenu.draw(graphics, drawingSettings, false, false);
	}

	/**
	 * Up and left move to the previous item, down and right to the next one, and fire chooses.
	 */
	public boolean handleKeyboardEvent(RKeyboardEvent event) {
		if (event.key == RKey.FIRE) {
			return true;
		}

		if (event.key == RKey.UP || event.key == RKey.LEFT) {
			currentMenu.changePointer(-1);
		} else if (event.key == RKey.DOWN || event.key == RKey.RIGHT) {
			currentMenu.changePointer(1);
		}
		return false;
	}

	/**
	 * A touch on an item chooses it. Touches outside the items are ignored.
	 */
	public boolean handleTouchEvent(RTouchEvent event) {
		return currentMenu.handleTouchEvent(event);
	}

	public ROldBottomButtonTexts getBottomButtonTexts() {
		ROldBottomButtonTexts buttonTexts = new ROldBottomButtonTexts();
		buttonTexts.left = "Выбрать";
		buttonTexts.right = "Назад";
		return buttonTexts;
	}

	/**
	 * Button 1 (left) chooses the current item and button 2 (right) closes the menu.
	 */
	public boolean handleClickedBottomButton(short buttonId) {
		if (buttonId == 1) {
			return true;
		}

		if (buttonId == 2) {
			close();
		}
		return false;
	}
}
