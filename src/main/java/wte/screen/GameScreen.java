package wte.screen;

import regent3000.application.RGraphics;
import regent3000.application.RTextForm;
import regent3000.application.canvas.RDragEvent;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.lightbox.RLightbox;
import regent3000.drawing.lightbox.ROldLightbox;
import regent3000.drawing.menu.RMenu;

import wte.common.CommonForms;
import wte.common.FormsHandler;
import wte.common.GameState;
import wte.common.GameStateParser;
import wte.header.HeaderConfig;
import wte.menus.CommonMenus;
import wte.menus.MenuHandler;
import wte.server_connection.ResponseData;
import wte.server_connection.WteServerConnection;
import wte.storage.StorageHandler;

/**
 * Базовый кдасс для всех реализаций экранов игры
 * 
 */
public abstract class GameScreen {
	/**
	 * Shared collaborators, copied once from ScreenContext and final, so a screen never swaps
	 * them.
	 */
	protected final GameState gameState;
	/**
	 * Still assigned in the constructor, so subclasses can read it alongside lightbox.
	 */
	@Deprecated
	protected final ROldLightbox infoBox;
	/**
	 * Navigation from a screen goes through this handler, which closes the open menu and then
	 * passes screenSetType and the parameter to the target screen's set.
	 */
	protected final ScreensHandler screensHandler;
	protected final WteServerConnection serverConnection;
	protected final MenuHandler menuHandler;
	protected final CommonMenus commonMenus;
	protected final FormsHandler formsHandler;
	protected final CommonForms commonForms;
	protected final GameStateParser gameStateParser;
	protected final StorageHandler storageHandler;
	protected final RLightbox lightbox;
	
	/**
	 * Every context field except scrollbar is taken here; later reassignment of the context's
	 * public fields does not reach a screen that is already built.
	 */
	public GameScreen(ScreenContext context) {
		gameState = context.gameState;
		infoBox = context.infoBox;
		screensHandler = context.screensHandler;
		serverConnection = context.serverConnection;
		menuHandler = context.menuHandler;
		commonMenus = context.commonMenus;
		formsHandler = context.formsHandler;
		commonForms = context.commonForms;
		gameStateParser = context.gameStateParser;
		storageHandler = context.storageHandler;
		lightbox = context.lightbox;
	}
	
	/**
	 * Отрисовка экрана
	 * @param g
	 * @param drawingSettings
	 * @param top Координата Y, с которой начинается отрисовка экрана
	 */
	public abstract void draw(RGraphics g, RDrawingSettings drawingSettings, int top);
	
	/**
	 * Настройки отрисовки кнопок в нижней части экрана
	 * @return Состояние кнопок в нижней части экрана
	 */
	public abstract RBottomButtonsState getBottomButtonsState();

	/**
	 * Обработчик нажатой кнопки в нижней части экрана
	 * @param buttonIndex Индекс кливнутой кнопки в нижней полосе
	 */
	@Deprecated
	public void handleClickedBottomButton(short buttonIndex) {};
	
	/**
	 * No-op default; only screens that override it react to an accepted form.
	 */
	public void acceptForm(RTextForm form) {};
	
	/**
	 * @deprecated Используйте {@link CommonForms}
	 */
	@Deprecated
	public void handleConfirmedAction(short actionIndex) {};
	
	/**
	 * Обработчик изменения параметров нижних кнопок
	 * @return
	 */
	@Deprecated
	public ROldBottomButtonTexts getBottomButtonTexts() {
		// Default is null, so callers must handle screens that supply no old-style texts.
		return null;
	};
	
	/**
	 * Настройки заголовка
	 * @return
	 */
	public abstract HeaderConfig getHeaderConfig();
	
	/**
	 * Обработчик ответа от сервера
	 * @deprecated Используйте {@link WteServerConnection}
	 * @param responseData Данные ответа
	 * @param requestType Тип запроса
	 */
	@Deprecated
	public void handleServerResponse(ResponseData responseData, String requestType) {};
	
	/**
	 * Универсальный метод передачи значений, специфичных для каждого экрана
	 * По возможности исползовать типизированные параметры
	 * @param setType Тип передаваемого значения
	 * @param value Значение
	 */
	public abstract void set(short setType, Object value);
	
	/**
	 * Обработчик нажатия клавиш на клавиатуре.
	 * @param keyboardEvent
	 */
	public void handleKeyboardEvent(RKeyboardEvent keyboardEvent) {
		
	}
	
	/**
	 * Обработчик нажатия мыши/перемещения мыши когда она нажата/нажатие на экран/перемещение по экрану когда нажата
	 * @param touchEvent
	 */
	public void handleTouchEvent(RTouchEvent touchEvent) {
		
	}
	
	/**
	 * Обработчик события перемещения пальцем/мышью по экрану
	 * @param dragEvent
	 */
	public void handleDragEvent(RDragEvent dragEvent) {
		
	}
	
	/**
	 * Обработчик пролистываения меню назад
	 */
	@Deprecated
	public void historyBack() {
	};

	/**
	 * Обработчик отпредставления сообщений
	 */
	public boolean update() {
		// Base screens report false; subclasses that override it decide when true is returned.
		return false;
	}
	
	/**
	 * Обработчик выбора элемента в меню
	 * @param menu Меню, в котором был сделан выбор
	 * @param selectedOption Текстовое отображение выбранного значения
	 */
	public void handleSelectInMenu(RMenu menu, String selectedOption) {}
}
