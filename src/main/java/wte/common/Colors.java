package wte.common;

import regent3000.application.RColor;

/**
 * Colours of the game's texts and fills. The background is dark, so every text colour is light
 * enough to read on it and on the button and menu backgrounds.
 */
public class Colors {
	public static final RColor BACKGROUND = new RColor(24, 28, 38);

	/**
	 * Header, buttons, loader and map captions.
	 */
	public static final RColor MAIN = new RColor(245, 222, 150);

	/**
	 * Body text of lists and screens.
	 */
	public static final RColor TEXT = new RColor(230, 232, 236);

	public static final RColor MENU_TEXT = new RColor(236, 236, 236);

	/**
	 * The chosen row of a list or menu, set apart from TEXT and MENU_TEXT.
	 */
	public static final RColor SELECTED_ROW = new RColor(255, 196, 48);

	public static final RColor SCROLLBAR = new RColor(120, 140, 176);
}
