/*
 * Bundles the shared services a screen needs so that GameScreen's constructor takes a single
 * argument. GameScreen copies every field into its own final fields except scrollbar, which it
 * leaves on the context.
 */
package wte.screen;

import regent3000.drawing.lightbox.RLightbox;
import regent3000.drawing.lightbox.ROldLightbox;
import regent3000.drawing.scrolling.RScrollbar;

import wte.common.CommonForms;
import wte.common.FormsHandler;
import wte.common.GameState;
import wte.common.GameStateParser;
import wte.menus.CommonMenus;
import wte.menus.MenuHandler;
import wte.server_connection.WteServerConnection;
import wte.storage.StorageHandler;

public class ScreenContext
{
	/**
	 * These fields are public and mutable, but GameScreen copies them when it is built, so
	 * reassigning one later does not reach screens already built.
	 */
	public GameState gameState;
	public ROldLightbox infoBox;
	public ScreensHandler screensHandler;
	public WteServerConnection serverConnection;
	public MenuHandler menuHandler;
	public CommonMenus commonMenus;
	public FormsHandler formsHandler;
	public CommonForms commonForms;
	public GameStateParser gameStateParser;
	public RScrollbar scrollbar;
	public StorageHandler storageHandler;
	public RLightbox lightbox;
	
	/**
	 * Stores each argument as given, without null checks; the parameter order matches the field
	 * order.
	 */
	public ScreenContext(
			GameState gameState,
			ROldLightbox infoBox,
			ScreensHandler screensHandler,
			WteServerConnection serverConnection,
			MenuHandler menuHandler,
			CommonMenus commonMenus,
			FormsHandler formsHandler,
			CommonForms commonForms,
			GameStateParser gameStateParser,
			RScrollbar scrollbar,
			StorageHandler storageHandler,
			RLightbox lightbox)
	{
		this.gameState = gameState;
		this.infoBox = infoBox;
		this.screensHandler = screensHandler;
		this.serverConnection = serverConnection;
		this.menuHandler = menuHandler;
		this.commonMenus = commonMenus;
		this.formsHandler = formsHandler;
		this.commonForms = commonForms;
		this.gameStateParser = gameStateParser;
		this.scrollbar = scrollbar;
		this.storageHandler = storageHandler;
		this.lightbox = lightbox;
	}
}
