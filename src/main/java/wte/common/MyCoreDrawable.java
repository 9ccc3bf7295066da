/*
 * Draws one frame of the game canvas. It refreshes sizes and works out the content height left
 * between the header and the bottom buttons. It then draws either the current screen or a
 * processing message, and paints the overlays on top in painter's order. Any exception is logged
 * and counted instead of being thrown out of the draw callback.
 */
package wte.common;

import regent3000.application.RGraphics;
import regent3000.application.canvas.RCanvas;
import regent3000.application.canvas.RCanvasDrawable;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.button.RBottomButtons;
import regent3000.drawing.lightbox.RLightbox;
import regent3000.drawing.lightbox.ROldLightbox;
import regent3000.logging.RLogger;

import wte.header.HeaderConfig;
import wte.header.WteHeader;
import wte.menus.MenuHandler;
import wte.screen.GameScreen;
import wte.screen.ScreensHandler;
import wte.server_connection.ServerConnectionDrawer;

public class MyCoreDrawable implements RCanvasDrawable
{
	/**
	 * Counts consecutive failed frames: an exception adds one, and any frame that finishes resets
	 * it to 0. It is volatile so other threads see the latest value.
	 */
	public volatile int errorsCount = 0;
	/**
	 * While true, draw shows a processing message instead of the current screen, so the screen is
	 * not drawn while a server answer is being handled.
	 */
	public volatile boolean isHandlingServerAnswer = false;
	/**
	 * True only during the current screen's draw call, and reset after every frame, including
	 * failed ones.
	 */
	private volatile boolean isDrawingCurrentScreen = false;
	private final ROldLightbox oldLightbox;
	private final MenuHandler menuHandler;
	private final RLightbox lightbox;
	private final ScreensHandler screensHandler;
	private final ServerConnectionDrawer serverConnectionDrawer;
	private final RDrawingSettings drawingSettings;
	private final RLogger logger;
	private final RCanvas canvas;
	private final RBottomButtons bottomButtons;
	private final WteHeader header;

	public MyCoreDrawable(ROldLightbox oldLightbox, MenuHandler menuHandler,
	                      ScreensHandler screensHandler, ServerConnectionDrawer serverConnectionDrawer,
	                      RDrawingSettings drawingSettings, RLogger logger, RCanvas canvas,
	                      RBottomButtons bottomButtons, WteHeader header, RLightbox lightbox)
	{
		this.oldLightbox = oldLightbox;
		this.menuHandler = menuHandler;
		this.screensHandler = screensHandler;
		this.serverConnectionDrawer = serverConnectionDrawer;
		this.drawingSettings = drawingSettings;
		this.logger = logger;
		this.canvas = canvas;
		this.bottomButtons = bottomButtons;
		this.header = header;
		this.lightbox = lightbox;
	}

	/**
	 * @return true, если в данный момент перерисовывается основной экран
	 */
	public boolean isDrawingCurrentScreen()
	{
		return isDrawingCurrentScreen;
	}

	@Override
	public void draw(final RGraphics graphics)
	{
		try
		{
			// The sizes are copied from the canvas on each frame, so the layout follows resizes.
			drawingSettings.width = canvas.getWidth();
			drawingSettings.fullHeight = canvas.getHeight();
			final GameScreen currentScreen = screensHandler.getCurrentScreen();
			final int width = drawingSettings.width;
			final int height = drawingSettings.fullHeight;
			graphics.setColor(Colors.BACKGROUND);
			graphics.fillRectangle(0, 0, width, height);
			graphics.setFont(drawingSettings.mainFont);
			// Both bars are measured before any content is drawn. For example, with a full height
			// of 800, a header of 60 and buttons of 40, the screen gets a height of 700.
			final int bottomButtonsHeight = bottomButtons.getHeight(graphics, drawingSettings);
			final HeaderConfig headerConfig = currentScreen.getHeaderConfig();
			final int headerHeight = header.getHeight(graphics, drawingSettings, headerConfig);
			drawingSettings.height = drawingSettings.fullHeight - headerHeight - bottomButtonsHeight;

			if(!isHandlingServerAnswer)
			{
				isDrawingCurrentScreen = true;
				// The screen begins below the header, with one padding added.
				currentScreen.draw(graphics, drawingSettings, headerHeight + drawingSettings.padding);
			}
			else
			{
				graphics.setColor(Colors.MAIN);
				graphics.drawStringXCenter("Обработка полученных данных", width, (height - drawingSettings.rowHeight) / 2);
			}
			// The header, menu, lightbox, buttons and connection indicator are drawn after the
			// screen, so each one covers whatever was drawn before it.
			header.draw(graphics, drawingSettings, headerConfig);
			if(menuHandler.isActive())
			{
				menuHandler.draw(graphics, drawingSettings);
			}
			// The old lightbox is drawn only when the new one is inactive, so at most one lightbox
			// shows per frame.
			if(lightbox.isActive())
			{
				lightbox.draw(graphics, drawingSettings);
			}
			else if(oldLightbox.isShown()) // TODO Потом убрать
			{
				oldLightbox.draw(graphics, drawingSettings);
			}
			bottomButtons.draw(graphics, drawingSettings);
			if(serverConnectionDrawer.isActive())
			{
				serverConnectionDrawer.draw(graphics, drawingSettings);
			}
			// This is reached only when every drawing step succeeded.
			errorsCount = 0;
		}
		catch(Exception e)
		{
			errorsCount++;
			logger.log(e);
		}
		// This sits outside the try block, so the flag is cleared even when drawing throws.
		isDrawingCurrentScreen = false;
	}
}
