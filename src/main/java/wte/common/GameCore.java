/*
 * Runs the client's main loop, which paces frames to the configured fps, then updates and draws
 * each frame, and routes server replies back into the UI. Each frame updates the current screen
 * and forms, pumps the server connection, sends at most one input event to the topmost active
 * layer, and rebuilds the bottom buttons. The layers are checked in this order: lightbox, old
 * lightbox, menu, screen. Completed requests come back through the callback given to
 * serverConnection.configure. The loop ends when applicationState.isWorking turns false, and then
 * the connection and the application are closed.
 */
package wte.common;

import regent3000.application.RApplication;
import regent3000.application.RExternalActionsHandler;
import regent3000.application.canvas.RCanvas;
import regent3000.application.canvas.RDragEvent;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.core.RThreadHelper;
import regent3000.core.RTimeHelper;
import regent3000.drawing.button.RBottomButtonState;
import regent3000.drawing.button.RBottomButtons;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.lightbox.RLightbox;
import regent3000.drawing.lightbox.ROldLightbox;
import regent3000.logging.RLogger;

import wte.application.ApplicationState;
import wte.common_actions.LoginAction;
import wte.header.HeaderNotifications;
import wte.menus.CommonMenus;
import wte.menus.MenuHandler;
import wte.screen.ScreenType;
import wte.screen.ScreensHandler;
import wte.server_connection.CompletedRequest;
import wte.server_connection.WteServerConnection;
import wte.storage.StorageHandler;

public class GameCore {
	private static final int DRAW_WAIT_SLEEP = 10;
	private static final int DRAWABLE_ERRORS_MAX_COUNT = 50;
	private static final short SERVER_ANSWER_TYPE_OK = 0;
	private static final short SERVER_ANSWER_TYPE_INCORRECT_SESSION = 5;
	private static final short OLD_CLIENT_VERSION_SERVER_ERROR_TYPE = 13;

	private final RCanvas canvas;
	private final WteServerConnection serverConnection;
	private final ROldLightbox oldLightbox;
	private final MenuHandler menuHandler;
	private final ScreensHandler screensHandler;
	private final CommonMenus commonMenus;
	private final FormsHandler formsHandler;
	private final MyCoreDrawable coreDrawable;
	private final RApplication application;
	private final RExternalActionsHandler externalActionsHandler;
	private final RLogger logger;
	private final LoginAction loginAction;
	private final GameState gameState;
	private final StorageHandler storageHandler;
	private final DrawingSettingsHandler drawingSettingsHandler;
	private final RBottomButtons bottomButtons;
	private final HeaderNotifications headerNotifications;
	private final ApplicationState applicationState;
	private final RLightbox lightbox;

	/**
	 * Set only by a fast reconnect, so that the next OK reply (the login answer) is used up
	 * without reaching the form, the response handler or the screen; cleared again on any OK
	 * reply.
	 */
	private boolean isFastReconnect;

	public GameCore(RCanvas canvas, WteServerConnection serverConnection, ROldLightbox oldLightbox, MenuHandler menuHandler,
			ScreensHandler screensHandler, CommonMenus commonMenus, FormsHandler formsHandler, MyCoreDrawable coreDrawable,
			RApplication application, RExternalActionsHandler externalActionsHandler, RLogger logger, LoginAction loginAction,
			GameState gameState, StorageHandler storageHandler, DrawingSettingsHandler drawingSettingsHandler,
			RBottomButtons bottomButtons, HeaderNotifications headerNotifications, ApplicationState applicationState,
			RLightbox lightbox) {
		this.canvas = canvas;
		this.serverConnection = serverConnection;
		this.oldLightbox = oldLightbox;
		this.menuHandler = menuHandler;
		this.screensHandler = screensHandler;
		this.commonMenus = commonMenus;
		this.formsHandler = formsHandler;
		this.coreDrawable = coreDrawable;
		this.application = application;
		this.externalActionsHandler = externalActionsHandler;
		this.logger = logger;
		this.loginAction = loginAction;
		this.gameState = gameState;
		this.storageHandler = storageHandler;
		this.drawingSettingsHandler = drawingSettingsHandler;
		this.bottomButtons = bottomButtons;
		this.headerNotifications = headerNotifications;
		this.applicationState = applicationState;
		this.lightbox = lightbox;
	}

	/**
	 * The isWorking flag stops a second start from entering the loop, and run blocks this thread
	 * until isWorking is cleared, for example by updateClient.
	 */
	public void start() {
		if (!applicationState.isWorking) {
			applicationState.isWorking = true;
			run();
		}
	}

	private void run() {
		var applicationSettings = storageHandler.get().applicationSettings;
		drawingSettingsHandler.setSettings(applicationSettings);

		screensHandler.set(ScreenType.LOGIN, (short) 1, null, false);

		canvas.show();
		// The callback is registered after the login screen is set and the canvas is shown, so
		// replies always find a current screen to go to.
		serverConnection.configure(request -> handleServerCompletedRequest(request));

		long lastLoopTimeMillis = RTimeHelper.getCurrentTimeMs();
		while (applicationState.isWorking) {
			// Recomputed each frame so that a change to fps takes effect at once; at 30 fps the
			// frame delay is 1000 / 30 = 33 ms.
			int frameDelayMillis = 1000 / applicationSettings.fps;

			long currentTimeMillis = RTimeHelper.getCurrentTimeMs();
			// Sleeping in a loop keeps waiting if sleep returns early, until the whole frame delay
			// has passed since the last frame.
			while ((currentTimeMillis - lastLoopTimeMillis) < frameDelayMillis) {
				RThreadHelper.sleep(frameDelayMillis - (currentTimeMillis - lastLoopTimeMillis));
				currentTimeMillis = RTimeHelper.getCurrentTimeMs();
			}

			try {
				update();
				draw();
			} catch (Exception e) {
				canvas.flushInput();
				logger.log(e);
			}

			// The time taken before update and draw is used, so their running time counts against
			// the next frame's wait instead of adding to it.
			lastLoopTimeMillis = currentTimeMillis;
		}

		closeServerConnection();
		application.close();
	}

	private void update() {
		var applicationSettings = storageHandler.get().applicationSettings;
		// Read again each frame so that a change to the click-delay setting applies without a
		// restart.
		canvas.setClicksDelay(applicationSettings.clicksDelay);
		var currentScreen = screensHandler.getCurrentScreen();
		currentScreen.update();
		if (formsHandler.update()) {
			currentScreen.acceptForm(formsHandler.getCurrentForm());
		}
		serverConnection.update();

		var keyboardEvent = canvas.getKeyEvent();
		var touchEvent = canvas.getTouchEvent();
		var dragEvent = canvas.getDragEvent();
		// Input is blocked while a request is in flight; the events are still flushed below, so
		// anything typed or touched during a request is discarded, not queued.
		if (canHandleInput()) {
			// Only one event is handled per frame, keyboard first, then touch, then drag; an event
			// of lower priority that arrives in the same frame is flushed unhandled.
			if (keyboardEvent != null) {
				if (!bottomButtons.tryHandleKeyboardEvent(keyboardEvent)) {
					handleKeyboardEvent(keyboardEvent);
				}
			} else if (touchEvent != null) {
				if (!bottomButtons.tryHandleTouchEvent(touchEvent)) {
					handleTouchEvent(touchEvent);
				}
			} else if (dragEvent != null) {
				handleDragEvent(dragEvent);
			}
		}

		if (keyboardEvent != null || touchEvent != null || dragEvent != null) {
			canvas.flushInput();
		}

		setBottomButtonsState();
	}

	private void draw() {
		// The error count must exceed 50 (that is, reach 51 or more) and is reset on every
		// completed request. Falling back to the login screen happens only when type 1 is not
		// already current, so the info lightbox is not shown again each frame.
		if (coreDrawable.errorsCount > DRAWABLE_ERRORS_MAX_COUNT && screensHandler.getCurrentScreenType() != 1) {
			screensHandler.set(ScreenType.LOGIN, (short) 1, null, false);
			lightbox.setInfo("Произошла внутренняя ошибка приложения");
		}

		canvas.myDraw(coreDrawable);
	}

	private void handleDragEvent(RDragEvent event) {
		// Drags reach the screen only when no menu or lightbox covers it, because dragging has no
		// meaning for those layers.
		if (menuHandler.isActive() || oldLightbox.isShown() || lightbox.isActive()) {
			return;
		}

		var currentScreen = screensHandler.getCurrentScreen();
		currentScreen.handleDragEvent(event);
	}

	private void handleKeyboardEvent(RKeyboardEvent event) {
		var currentScreen = screensHandler.getCurrentScreen();
		if (lightbox.isActive()) {
			lightbox.handleKeyboardEvent(event);
		} else if (oldLightbox.isShown()) {
			oldLightbox.handleKeyboardEvent(event);
		} else if (menuHandler.isActive()) {
			if (menuHandler.handleKeyboardEvent(event)) {
				menuSelect();
			}
		} else {
			currentScreen.handleKeyboardEvent(event);
		}
	}

	private void handleTouchEvent(RTouchEvent event) {
		if (lightbox.isActive()) {
			lightbox.handleTouchEvent(event);
		} else if (oldLightbox.isShown()) {
			oldLightbox.handleTouchEvent(event);
		} else if (menuHandler.isActive()) {
			if (menuHandler.handleTouchEvent(event)) {
				menuSelect();
			}
		} else {
			// The header notifications get the touch first, and the screen sees the touch only if
			// the header did not use it.
			if (!headerNotifications.handleTouchEvent(event)) {
				var currentScreen = screensHandler.getCurrentScreen();
				currentScreen.handleTouchEvent(event);
			}
		}
	}

	private boolean canHandleInput() {
		return !serverConnection.isMakingRequest();
	}

	/**
	 * Common menus handle their own selection, and every other menu is passed to the current
	 * screen together with the chosen item's name.
	 */
	private void menuSelect() {
		var menu = menuHandler.getCurrentMenu();
		if (commonMenus.isCommonMenu(menu)) {
			commonMenus.menuSelect(menu, menu.getCurrentName());
		} else {
			var currentScreen = screensHandler.getCurrentScreen();
			currentScreen.handleSelectInMenu(menu, menu.getCurrentName());
		}
	}

	private void handleServerCompletedRequest(CompletedRequest request) {
		coreDrawable.errorsCount = 0;

		var responseData = request.responseData;
		// An empty response is treated as a network failure and offers a reconnect; no bytes are
		// read from it.
		if (responseData.isEmpty()) {
			lightbox.setConfirmation("Ошибка сети. Переподключиться?", () -> reconnectToServer());
			return;
		}

		try {
			// The first byte is the answer type and the second is the notification count, so both
			// are read before anything is dispatched.
			short type = (short) responseData.getByte();
			gameState.notifications = responseData.getByte();
			if (type == SERVER_ANSWER_TYPE_OK) {
				// Waits until the current screen has finished drawing, and isHandlingServerAnswer
				// stays set for the whole handling. It is cleared even when the handler throws,
				// because the inner catch lets execution reach the reset.
				while (coreDrawable.isDrawingCurrentScreen()) {
					RThreadHelper.sleep(DRAW_WAIT_SLEEP);
				}
				coreDrawable.isHandlingServerAnswer = true;
				try {
					menuHandler.close();
					// During a fast reconnect the current form is kept and the login reply is not
					// dispatched, so the screen in use is not fed a login response.
					if (!isFastReconnect) {
						formsHandler.flushCurrentForm();
						if (request.responseHandler != null) {
							request.responseHandler.accept(responseData);
						} else {
							var currentScreen = screensHandler.getCurrentScreen();
							currentScreen.handleServerResponse(responseData, request.requestType);
						}
					}
					isFastReconnect = false;
				} catch (Exception e) {
					lightbox.setInfo("Ошибка обработки полученных данных");
					logger.log(e);
				}
				coreDrawable.isHandlingServerAnswer = false;
			} else if (type == SERVER_ANSWER_TYPE_INCORRECT_SESSION) {
				lightbox.setConfirmation("Некорректная сессия. Переподключиться?", () -> reconnectToServer());
			} else if (type == OLD_CLIENT_VERSION_SERVER_ERROR_TYPE) {
				lightbox.setConfirmation("Для совершения этого действия нужно обновить клиент игры. Обновить сейчас?",
						() -> updateClient());
			} else {
				// Any other answer type is shown as a plain message looked up by its type code.
				lightbox.setInfo(ServerErrorTextProvider.get(type));
			}
		} catch (Exception e) {
			lightbox.setInfo("Ошибка обработки полученных данных");
			logger.log(e);
		}
	}

	/**
	 * The layers are checked in the same order as touch handling. On all built-in states the
	 * button codes are 1 for left, 3 for central and 2 for right. A screen may return its own
	 * complete state; null means build one from its button texts.
	 */
	private void setBottomButtonsState() {
		RBottomButtonsState state;
		if (lightbox.isActive()) {
			state = lightbox.getBottomButtonsState();
		} else if (oldLightbox.isShown()) {
			var buttonTexts = oldLightbox.getBottomButtonTexts();
			state = new RBottomButtonsState();
			state.leftButtonState = new RBottomButtonState(buttonTexts.left,
					() -> handleOldLightboxClickedBottomButton((short) 1));
			state.centralButtonState = new RBottomButtonState(buttonTexts.central,
					() -> handleOldLightboxClickedBottomButton((short) 3));
			state.rightButtonState = new RBottomButtonState(buttonTexts.right,
					() -> handleOldLightboxClickedBottomButton((short) 2));
		} else if (menuHandler.isActive()) {
			var buttonTexts = menuHandler.getBottomButtonTexts();
			state = new RBottomButtonsState();
			state.leftButtonState = new RBottomButtonState(buttonTexts.left,
					() -> handleMenuClickedBottomButton((short) 1));
			state.centralButtonState = new RBottomButtonState(buttonTexts.central,
					() -> handleMenuClickedBottomButton((short) 3));
			state.rightButtonState = new RBottomButtonState(buttonTexts.right,
					() -> handleMenuClickedBottomButton((short) 2));
		} else {
			var currentScreen = screensHandler.getCurrentScreen();
			state = currentScreen.getBottomButtonsState();
			if (state == null) {
				var buttonTexts = currentScreen.getBottomButtonTexts();
				state = new RBottomButtonsState();
				state.leftButtonState = new RBottomButtonState(buttonTexts.left,
						() -> handleScreenClickedBottomButton((short) 1));
				state.centralButtonState = new RBottomButtonState(buttonTexts.central,
						() -> handleScreenClickedBottomButton((short) 3));
				state.rightButtonState = new RBottomButtonState(buttonTexts.right,
						() -> handleScreenClickedBottomButton((short) 2));
			}
		}
		bottomButtons.setState(state);
	}

	private void handleOldLightboxClickedBottomButton(short buttonType) {
		// Only a true result, meaning a confirmation was accepted, sends the confirmed action type
		// to the current screen.
		if (oldLightbox.handleClickedBottomButton(buttonType)) {
			var confirmationActionType = oldLightbox.getConfirmationActionType();
			var currentScreen = screensHandler.getCurrentScreen();
			currentScreen.handleConfirmedAction(confirmationActionType);
		}
	}

	private void handleMenuClickedBottomButton(short buttonType) {
		if (menuHandler.handleClickedBottomButton(buttonType)) {
			menuSelect();
		}
	}

	private void handleScreenClickedBottomButton(short buttonType) {
		var currentScreen = screensHandler.getCurrentScreen();
		currentScreen.handleClickedBottomButton(buttonType);
	}

	private void closeServerConnection() {
		serverConnection.close(true);
	}

	private void updateClient() {
		externalActionsHandler.updateClient();
		// Clearing isWorking ends the main loop, which then closes the connection and the
		// application.
		applicationState.isWorking = false;
	}

	private void reconnectToServer() {
		// Closes with false, unlike shutdown, which passes true.
		serverConnection.close(false);
		// A session with isVice set always returns to the login screen with mode 2 and clears
		// isVice, and never tries a fast reconnect.
		if (gameState.isVice) {
			gameState.isVice = false;
			screensHandler.set(ScreenType.LOGIN, (short) 2, null, false);
		} else {
			fastReconnectToServer();
		}
	}

	private void fastReconnectToServer() {
		// On screen type 1 a fresh login screen with mode 2 is shown instead. Elsewhere the login
		// action runs again and isFastReconnect makes its reply be used up silently.
		if (screensHandler.getCurrentScreenType() == 1) {
			screensHandler.set(ScreenType.LOGIN, (short) 2, null, false);
		} else {
			isFastReconnect = true;
			loginAction.execute(true, true);
		}
	}
}
