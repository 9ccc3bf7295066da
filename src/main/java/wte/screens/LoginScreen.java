package wte.screens;

import regent3000.application.RExternalActionsHandler;
import regent3000.application.RGraphics;
import regent3000.application.RTextForm;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangleImages;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.list_menu.RButtonsListMenu;
import regent3000.drawing.list_menu.RListMenuBase;
import regent3000.drawing.list_menu.RStringsListMenu;

import wte.application.ApplicationState;
import wte.common.Coder;
import wte.common.Colors;
import wte.common.Coordinates;
import wte.common.CurrentVersion;
import wte.common.GameMath;
import wte.common.Images;
import wte.common_actions.LoginAction;
import wte.header.HeaderConfig;
import wte.screen.GameScreen;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.storage.StorageData;
import wte.user.UserDataChecker;

/*
Экран входа в игру
*/

public class LoginScreen extends GameScreen
{
/**
внутренние типы экрана
*/
private static final short LOGIN_INTERNAL_SCREEN_TYPE = 1; // экран входа в игру
/**
 * Internal types only matter through changeInternalScreenType and getHeaderConfig. Each one
 * selects its own button menu.
 */
private static final short REGISTRATION_INTERNAL_SCREEN_TYPE = 2; // экран регистрации
/**
 * This type uses its own menu with a back button, but it shares the login headline and the login
 * path.
 */
private static final short HAVE_ACCOUNT_INTERNAL_SCREEN_TYPE = 3; // у меня уже есть аккаунт

// типы действий
private static final short WITHOUT_REFERER_REGISTRATION_ACTION_TYPE = 1; // регистрация без реферера
/**
 * This value goes out through infoBox.setConfirmation and is compared in handleConfirmedAction. It
 * must stay different from WITHOUT_REFERER_REGISTRATION_ACTION_TYPE.
 */
private static final short EXIT_GAME_ACTION_TYPE = 2; // выход из игры

/**
текущий внутренний тип экрана
*/
private short internalScreenType;

/**
указатель между меню
*/
private int listMenusPointer = 0;

/**
в поле ввода пароля показываются звездочки,
а на сервер отправляется настоящий пароль, который хранится здесь
*/
private String realPassword = ""; // настоящий пароль, который не отображается

/**
меню с кнопками для начального состояния
*/
private final RButtonsListMenu loginButtonsMenu;

/**
меню с кнопками на экране регистрации
*/
private final RButtonsListMenu registrationButtonsMenu;

/**
меню с кнопками на экране под названием "уже есть аккаунт"
*/
private final RButtonsListMenu haveAccountButtonsMenu;

/**
текущее меню с кнопками
*/
private RButtonsListMenu currentButtonsMenu;

/**
меню внизу экрана
*/
private final RStringsListMenu bottomMenu;

// form для email
private final RTextForm emailForm;

// сохраненные данные пользователя
private StorageData storageData;

// обработчик внешних действий
private final RExternalActionsHandler externalActionsHandler;

// общие данные
private final ApplicationState applicationState;
// действие входа на сервер
private final LoginAction loginAction;

// конструктор
public LoginScreen(
	ScreenContext screenContext, 
	ApplicationState applicationState, 
	RExternalActionsHandler externalActionsHandler, 
	LoginAction loginAction)
	{
	// All collaborators are stored once. The three button menus are built here and only swapped
	// later, never rebuilt.
	super(screenContext);
	this.applicationState = applicationState;
	this.externalActionsHandler = externalActionsHandler;
	this.loginAction = loginAction;

	// создаем меню с кнопками для начального состояния
	loginButtonsMenu = createButtonsMenu();
	// Labels double as lookup keys. getValue, setValue and handleCurrentButtonsMenu match these
	// exact strings, so a label change has to be made everywhere.
	loginButtonsMenu.addElement("Ник", "");
	loginButtonsMenu.addElement("Пароль", "");
	// An empty label marks a button. handleCurrentButtonsMenu uses the value as its label, so this
	// text is what selects the login action.
	loginButtonsMenu.addElement("", "Войти");
	loginButtonsMenu.addElement("", "Настройки");
	// Exit does not stop the game directly. It asks for confirmation, and handleConfirmedAction
	// clears isWorking only when EXIT_GAME_ACTION_TYPE comes back.
	loginButtonsMenu.addElement("", "Выход");

	// создаем меню с кнопками для экрана регистрации
	registrationButtonsMenu = createButtonsMenu();
	registrationButtonsMenu.addElement("Ник", "");
	registrationButtonsMenu.addElement("Пароль", "");
	registrationButtonsMenu.addElement("Email", "");
	registrationButtonsMenu.addElement("", "Зарегистрировать");
	// This switches to the have-account type, which swaps in haveAccountButtonsMenu.
	registrationButtonsMenu.addElement("", "Уже есть аккаунт");
	registrationButtonsMenu.addElement("", "Выход");

	// создаем меню с кнопками для экрана "уже есть аккаунт"
	haveAccountButtonsMenu = createButtonsMenu();
	haveAccountButtonsMenu.addElement("Ник", "");
	haveAccountButtonsMenu.addElement("Пароль", "");
	haveAccountButtonsMenu.addElement("", "Войти");
	// "Назад" acts only while the internal type is have-account. It returns to the registration
	// menu.
	haveAccountButtonsMenu.addElement("", "Назад");

	// создаем меню внизу экрана
	bottomMenu = new RStringsListMenu(
		new String[] {"Версия 90", "www.game.example", "vk.com/examplegame"}, 
		Colors.TEXT, Colors.SELECTED_ROW);
	
	// создаем форму
	emailForm = new RTextForm(30, "Email");
	}

/**
 Метод, выполняемый при установке текущего экрана.
 */
@Override
public void set(short setType, Object parameters)
	{
	// сбрасываем прежнее состояние 
	gameState.notifications = 0;
	// Map collections from any earlier session are cleared before the stored data is read. Coming
	// back to this screen then starts the next login from an empty world.
	gameState.unitsOnMap.clear();
	gameState.landscapeOnMap.clear();
	gameState.loadedCoorsOnMap.clear();
	gameState.objectsOnMap.clear();
	gameState.userMines.clear();
	gameState.playersOnMap.clear();
	
	// читаем данные пользователя из хранилища
	storageData = storageHandler.get();

	// режим 2: повторяем вход или регистрацию для текущего внутреннего типа экрана
	if(setType == 2)
		{
		// меняем внутренний тип экрана
		changeInternalScreenType(internalScreenType);
		// если это экран входа или другого аккаунта
		if(internalScreenType == LOGIN_INTERNAL_SCREEN_TYPE || internalScreenType == HAVE_ACCOUNT_INTERNAL_SCREEN_TYPE)
			// выполняем вход на сервер с последним ником и паролем
			login(true);
		// если это экран регистрации
		else if(internalScreenType == REGISTRATION_INTERNAL_SCREEN_TYPE)
			// выполняем регистрацию с последним ником и паролем
			registerUser(true);
		}
	// режим 1: начальная установка экрана
	else if(setType == 1)
		{
		// если код устройства еще не определен
		if(storageData.deviceId.equals(""))
			{
			// генерируем его случайным образом
			storageData.deviceId = generateDeviceId();
			// сохраняем код в хранилище
			storageHandler.save();
			}
		
		// если пользователь еще не указывал свой ник
		if(storageData.userName.equals(""))
			// переходим на экран регистрации
			changeInternalScreenType(REGISTRATION_INTERNAL_SCREEN_TYPE);
		// если ник был указан
		else
			{
			// переходим на экран входа
			changeInternalScreenType(LOGIN_INTERNAL_SCREEN_TYPE);
			// ставим в кнопку пользовательский ник
			currentButtonsMenu.setValue("Ник", storageData.userName);
			// запоминаем настоящий пароль
			realPassword = storageData.userPassword;
			// заполняем подпись кнопки с паролем
			String hiddenPassword = formHiddenValue(realPassword);
			// The field shows one asterisk per character, while the real value stays in
			// realPassword and is what gets sent. A stored 8-character password shows as
			// "********".
			currentButtonsMenu.setValue("Пароль", hiddenPassword);
			}
		}
	}

/**
метод для обработки ответов с сервера
*/
@Override
public void handleServerResponse(ResponseData responseData, String requestType)
	{
	// Responses are routed by request type. "r" is the same type that registerUser gives its
	// RequestParams, so renaming one means renaming the other. Any other type is ignored here.
	if(requestType == "l") 
		parseLoginAnswer(responseData);
	else if(requestType == "r") 
		parseRegistrationAnswer(responseData);
	}

/**
метод, выполняющий отрисовку содержимого экрана
drawing - инструмент для отрисовки
drawingSettings - настройки отрисовки
topOffset - отступ сверху
*/
@Override
public void draw(RGraphics drawing, RDrawingSettings drawingSettings, int topOffset)
	{
	// отрисовываем текущее меню с кнопками
	currentButtonsMenu.draw(drawing, drawingSettings, topOffset);

	// вычисляем отступ снизу для текста
	int bottomOffset = drawingSettings.height - bottomMenu.getDrawHeight(drawingSettings);
	// выполняем отрисовку текста
	bottomMenu.draw(drawing, drawingSettings, topOffset + bottomOffset); 
	}

/**
метод для обработки нажатий клавишь
*/
@Override
public void handleKeyboardEvent(RKeyboardEvent event)
	{
	int key = event.key;

	// Key 4 moves the pointer forward, 2 moves it backward and 0 selects the pointed element.
	// Other keys are ignored.
	if(key == 4)
	    changePointer(1);
	else if(key == 2)
	    changePointer(-1);
	else if(key == 0)
	    select();
	}

/**
метод для чтения введенной пользователем информации после завершения редактирования формы
*/
@Override
public void acceptForm(RTextForm form)
	{
	// читаем данные из формы
	String text = form.getFieldText(0);

	// если это форма пароля
	if(commonForms.is(form, (short) 2))
		{
		// сохраняем пароль
		realPassword = text;
		// формируем скрытое значение
		text = formHiddenValue(text);
		}

	// настраиваем то, что мы изменили текущее значение
	currentButtonsMenu.setCurrentValue(text);
	}

/**
метод для обработки прикосновений
*/
@Override
public void handleTouchEvent(RTouchEvent event)
	{
	// получаем все списочные меню
	RListMenuBase[] listMenus = getDrawnListMenus();

	// обходим все списочные меню
	for(int menuIndex = 0; menuIndex < listMenus.length; menuIndex++)
		// если прикосновение попало в данное меню
		if(listMenus[menuIndex].touchHandler(event))
			{
			// если это не то меню, которое было нажато прежде
			if(menuIndex != listMenusPointer)
				{
				// сбрасываем указатель
				listMenus[listMenusPointer].removePointer();
				// настраиваем новое меню с указателем
				listMenusPointer = menuIndex;
				}

			// реагируем
			select();

			// Only the first menu that accepts the touch is handled, so select runs once per
			// touch.
			break;
			}
	}

/**
метод, вызываемый при подтверждении пользователем тех или иных действий
*/
@Override
public void handleConfirmedAction(short confirmedActionType)
	{
	// если это регистрация без реферера
	if(confirmedActionType == WITHOUT_REFERER_REGISTRATION_ACTION_TYPE)
		registerUser(false);
	// если это выход из игры
	else if(confirmedActionType == EXIT_GAME_ACTION_TYPE)
		// выставляем глобальный признак завершения работы
		applicationState.isWorking = false;
	}

/**
метод для получения текстов нижних кнопок
*/
@Override
public ROldBottomButtonTexts getBottomButtonTexts()
	{
	return new ROldBottomButtonTexts();
	}

/**
метод для получения состояния нижних кнопок
*/
@Override
public RBottomButtonsState getBottomButtonsState()
	{
	return null;
	}

/**
метод для получения настроек шапки
*/
@Override
public HeaderConfig getHeaderConfig()
	{
	// название
	String headline = "";
	
	// если это обычный вход
	if(internalScreenType == LOGIN_INTERNAL_SCREEN_TYPE)
		headline = "Вход в игру";
	// если это регистрация
	else if(internalScreenType == REGISTRATION_INTERNAL_SCREEN_TYPE)
		headline = "Регистрация";
	// если это другой вход
	else if(internalScreenType == HAVE_ACCOUNT_INTERNAL_SCREEN_TYPE)
		headline = "Вход в игру";

	// An unset internal type gives an empty headline.
	return new HeaderConfig(headline, false);
	}

/**
метод для смены указателей на данном экране
moveDirection=1 - если двигаемся вперед (нажатие вниз)
moveDirection=-1 - если двигаемся назад (нажатие вверх)
*/
private void changePointer(int moveDirection)
	{
	// получаем все списочные меню
	RListMenuBase[] listMenus = getDrawnListMenus();

	// убираем указатель в текущем элементе
	// и переходим на следующий элемент
	if(!listMenus[listMenusPointer].changePointer(moveDirection))
		{
		// Focus leaves this menu only when its own changePointer returns false. Moves inside a
		// menu stay inside it.
		listMenus[listMenusPointer].removePointer();
		// Backward moves add length - 1 instead of subtracting 1, so the modulo below never sees a
		// negative value. For example, with 2 menus and pointer 0, moving back gives 0 + 1 = 1,
		// and 1 % 2 = 1, so it wraps to the bottom menu.
		listMenusPointer += moveDirection > 0 ? 1 : listMenus.length - 1;
		listMenusPointer = listMenusPointer % listMenus.length;

		// выставляем указатель
		listMenus[listMenusPointer].setPointer(moveDirection > 0);
		}
	}

/**
метод, вызываемый при выборе элемента
*/
private void select()
	{
	// получаем меню, в котором стоит указатель
	RListMenuBase menu = getDrawnListMenus()[listMenusPointer];

	// если выбирается текущее меню, связанное с кнопками
	if(menu == currentButtonsMenu)
		handleCurrentButtonsMenu();
	// если выбирается нижнее информационное меню
	else if(menu == bottomMenu)
		handleBottomMenu();
	}

/**
метод, выполняющий смену внутреннего типа экрана
*/
private void changeInternalScreenType(short newType)
	{
	// если это вход в игру
	if(newType == LOGIN_INTERNAL_SCREEN_TYPE)
		// текущим меню с кнопками является меню для окна входа
		currentButtonsMenu = loginButtonsMenu;
	// если это экран регистрации
	else if(newType == REGISTRATION_INTERNAL_SCREEN_TYPE)
		// текущим меню с кнопками является меню для окна регистрации
		currentButtonsMenu = registrationButtonsMenu;
	// если это экран "уже есть аккаунт"
	else if(newType == HAVE_ACCOUNT_INTERNAL_SCREEN_TYPE)
		// текущим меню с кнопками является меню для экрана "уже есть аккаунт"
		currentButtonsMenu = haveAccountButtonsMenu;

	// выставляем указатель в меню с кнопками
	currentButtonsMenu.setPointer(true);

	// выставляем внутренний тип экрана
	internalScreenType = newType;
	}

/**
метод, выполняющий настройку формы на редактирование некоторого поля
*/
private void setForm(RTextForm form, String value)
	{
	// настраиваем форму
	form.setFieldText(0, value);
	// переходим на форму
	formsHandler.setForm(form);
	}

/**
метод получения скрытого значения
*/
private String formHiddenValue(String value)
	{
	// скрытое значение храним
	String hiddenValue = "";

	// обходим все символы пароля
	for(short letterIndex = 0; letterIndex < value.length(); letterIndex++) 
		{
		// пишем звездочку
		hiddenValue += "*";
		}

	// The result has the same length as the input, so an empty value gives an empty string.
	return hiddenValue;
	}

/**
метод получения всех видимых списочных меню
*/
private RListMenuBase[] getDrawnListMenus()
	{
	// The order here is the meaning of listMenusPointer: index 0 is the current button menu and 1
	// is the bottom menu. handleTouchEvent and changePointer index this same array, so reordering
	// it changes which menu the pointer refers to.
	return new RListMenuBase[] {currentButtonsMenu, bottomMenu};
	}

/**
метод для выполнения входа в игру
*/
private void login(boolean silent)
	{
	// получаем ник пользователя из меню
	String name = currentButtonsMenu.getValue("Ник");

	// выполняем вход в игру
	loginAction.execute(name, realPassword, storageData.deviceId, storageData.applicationSettings.mapSide, false, silent);
	}

/**
метод для парсинга ответа сервера на запрос входа в игру
*/
private void parseLoginAnswer(ResponseData responseData)
	{
	// получаем ник пользователя
	String name = currentButtonsMenu.getValue("Ник");

	// если ник пользователя изменился или изменился пароль
	if(!name.equals(storageData.userName) || !realPassword.equals(storageData.userPassword))
		{
		// меняем в настройках ник пользователя и его настоящий пароль
		storageData.userName = name;
		// Storage is rewritten only when the name or password differs from what is stored, so an
		// unchanged login does not call save. Both values are written when a login response is
		// parsed, not when the form is edited.
		storageData.userPassword = realPassword;

		// сохраняем в хранилище
		storageHandler.save();
		}

	// запоминаем ник пользователя в главных данных
	gameState.userName = name;

	// парсим данные ответа сервера об игровом мире
	Coordinates coordinates = gameStateParser.parseUserState(responseData);

	// если идентификатор комнаты игрока равен 0
	if(gameState.roomId == 0)
		{
		// подготавливаем список с данными для игрового экрана
		RList parameters = new RList(1);
		// добавляем в него координаты игрока 
		parameters.add(coordinates);
		// переводим игрока на экран 100 с координатами игрока
		screensHandler.set(ScreenType.GLOBAL_MAP, (short) 11, parameters, false);
		}
	// если класс комнаты игрока равен 6
	else if(gameState.roomClass == 6)
		{
		// подготавливаем список с данными для игрового экрана
		RList parameters = new RList(1);
		// добавляем в него координаты игрока 
		parameters.add(coordinates);
		// переводим игрока на экран 102 с координатами игрока
		screensHandler.set(ScreenType.NOVICE_ROOM_MAP, (short) 11, parameters, false);
		}
	}

/**
метод для регистрации пользователя
*/
private void registerUser(boolean silent)
	{
	// читаем информацию из меню
	String name = currentButtonsMenu.getValue("Ник");
	// Only the registration menu has an "Email" entry. In mode 2, registerUser runs only when the
	// internal type is registration, so the lookup finds it there.
	String email = currentButtonsMenu.getValue("Email");

	// кодируем пароль
	String encodedPass = Coder.encodePassword(realPassword);
	
	// вычисляем хеш для проверки запроса и переводим его в строку
	String hashString = GameMath.toHex36(Coder.getHash(new String[] {name, realPassword, storageData.deviceId}));

	// запрос на регистрацию
	RequestParams request = new RequestParams("r", true, silent);
	// User-entered text goes through encodeAndAdd. Generated values (hash, device id) and
	// constants use add.
	request.encodeAndAdd("u", name);
	request.encodeAndAdd("p", encodedPass);
	request.encodeAndAdd("em", email);
	request.encodeAndAdd("ref", "");
	// The hash is built from the name, the raw realPassword and deviceId, not from encodedPass.
	// Changing any of these three changes h.
	request.add("h", hashString);
	request.add("did", storageData.deviceId);
	request.add("ver", 96);
	request.add("fv", "90");
	request.add("pt", "a");
	// The same mapSide value is also passed to loginAction in login.
	request.add("ms", storageData.applicationSettings.mapSide);
	serverConnection.sendRequest(request);
	}

/**
метод для парсинга ответа сервера на запрос регистрации
*/
private void parseRegistrationAnswer(ResponseData responseData)
	{
	// получаем ник пользователя
	String name = currentButtonsMenu.getValue("Ник");

	// запоминаем ник пользователя в главных данных
	gameState.userName = name;
	// запоминаем ник пользователя в данных настроек
	storageData.userName = name;
	// запоминаем пользовательский пароль в данных настроек
	storageData.userPassword = realPassword;

	// сохраняем данные в хранилище
	storageHandler.save();

	// парсим данные ответа сервера об игровом мире
	Coordinates coordinates = gameStateParser.parseUserState(responseData);

	// подготавливаем список с данными для игрового экрана
	RList parameters = new RList(1);
	// добавляем в него координаты игрока 
	parameters.add(coordinates);
	// переводим игрока на экран 102 с координатами игрока
	screensHandler.set(ScreenType.NOVICE_ROOM_MAP, (short) 11, parameters, false);
	}

/**
метод для обработки нажатия на кнопку текущего меню
*/
private void handleCurrentButtonsMenu()
	{
	// получаем выбранное поле ввода
	String label = currentButtonsMenu.getCurrentLabel();
	// получаем значение текущей кнопки
	String value = currentButtonsMenu.getCurrentValue();

	// если подпись пустая, это кнопка и ее название берется из значения
	if(label.equals(""))
		label = value;

	// если это поле ввода ника
	if(label.equals("Ник"))
		// то редактируем его в поле ввода
		setForm(commonForms.getForm((short) 1), value);
	// если это поле ввода пароля
	else if(label.equals("Пароль"))
		// то редактируем его в поле ввода
		setForm(commonForms.getForm((short) 2), realPassword);
	else if(label.equals("Email"))
		// то редактируем его в поле ввода
		setForm(emailForm, value);
	// если нажата кнопка "Реферер"
	else if(label.equals("Реферер"))
		// доступно редактирование поля ввода
		setForm(commonForms.getForm((short) 1), value);
	// если выбирается вход в игру
	else if(label.equals("Войти"))
		{
		// получаем ник пользователя
		String name = currentButtonsMenu.getValue("Ник");

		// если ник указан неверно
		if(UserDataChecker.isIncorrectNick(name))
			{
			// выводим сообщение об ошибке
			infoBox.setInfo("В нике допустимы только латинские буквы, тире и цифры, а также ник должен содержать от 3 до 15 символов");
			}
		// если пароль указан неверно
		else if(UserDataChecker.isIncorrectPassword(realPassword))
			{
			// выводим сообщение об ошибке
			infoBox.setInfo("Пароль не должен содержать кириллицы и должен содержать минимум 6 символов");
			}
		// если данные указаны верно
		else
			// выполняем вход в игру
			login(false);
		}
	// если выбирается переход на другой аккаунт
	else if(label.equals("Уже есть аккаунт")) 
		{
		// переходим в режим входа на другой аккаунт
		changeInternalScreenType(HAVE_ACCOUNT_INTERNAL_SCREEN_TYPE);
		}
	// если нажата кнопка регистрации
	else if(label.equals("Зарегистрировать"))
		{
		// получаем ник пользователя
		String name = currentButtonsMenu.getValue("Ник");
		// получаем email
		String email = currentButtonsMenu.getValue("Email");
		
		// если ник указан неверно
		if(UserDataChecker.isIncorrectNick(name))
			{
			// выводим сообщение об ошибке
			infoBox.setInfo("В нике допустимы только латинские буквы, тире и цифры, а также ник должен содержать от 3 до 15 символов");
			}
		// если пароль указан неверно
		else if(UserDataChecker.isIncorrectPassword(realPassword))
			{
			// выводим сообщение об ошибке
			infoBox.setInfo("Пароль не должен содержать кириллицы и должен содержать минимум 6 символов");
			}
		// если email указан неверно
		else if(UserDataChecker.isIncorrectEmail(email))
			{
			// выводим сообщение об ошибке
			infoBox.setInfo("Неправильный e-mail");
			}
		else
			{
			// получаем ник реферера
			String referer = currentButtonsMenu.getValue("Реферер");

			// если реферер был указан и он указан неверно
			if(!referer.equals("") && UserDataChecker.isIncorrectNick(referer))
				{
				// выводим сообщение об ошибке
				infoBox.setInfo("Неправильный ник реферера");
				}
			// если все введено правильно
			else
				{
				// выполняем регистрацию пользователя
				registerUser(false);
				}
			}
		}
	// если нажата кнопка "назад"
	else if(label.equals("Назад"))
		{
		// если был режим "уже есть аккаунт"
		if(internalScreenType == HAVE_ACCOUNT_INTERNAL_SCREEN_TYPE)
			// то возвращаемся назад в регистрацию
			changeInternalScreenType(REGISTRATION_INTERNAL_SCREEN_TYPE);
		}
	// если нажата кнопка настроек
	else if(label.equals("Настройки"))
		// переходим на экран настроек
		screensHandler.set(ScreenType.APPLICATION_SETTINGS);
	// если выбирается выход из игры
	else if(label.equals("Выход"))
		infoBox.setConfirmation("Выйти из игры", EXIT_GAME_ACTION_TYPE);
	}

/**
метод, вызываемый при выборе пользователем нижнего меню
*/
private void handleBottomMenu()
	{
	// получаем выбранный раздел меню
	String itemName = bottomMenu.getSelected();

	// если это кнопка с инфо
	if(itemName.equals("Версия 90"))
		{
		// выводим подробный список изменений
		final RList fullChanges = new RList(2);
		// The title comes first and the change list second. "Версия 90" must stay identical in
		// bottomMenu and in the check above, otherwise this branch is never reached.
		fullChanges.add("Изменения в версии 90");
		fullChanges.add(CurrentVersion.CHANGES_LIST);
		// The last argument is true here, while the game-screen transitions after login pass
		// false.
		screensHandler.set(ScreenType.PLAIN_TEXT, (short) 1, fullChanges, true);
		}
	// если это вход на сайт
	else if(itemName.equals("www.game.example") || itemName.equals("vk.com/examplegame"))
		// открываем url
		externalActionsHandler.loadURL("http://" + itemName);
	}

/**
метод, вызываемый при генерации кода устройства
*/
private static String generateDeviceId()
	{
	// строка сгенерированного кода
	String deviceId = "";

	// 10 раз
	for(byte symbolsCount = 0; symbolsCount < 10; symbolsCount++) 
		{
		// записываем случайное hex36 значение
		deviceId += GameMath.getRandomHex36Symbol();
		}

	// This runs only when the stored deviceId is empty, and set saves the result at once. The
	// 10-symbol id then stays the same for later logins and registrations.
	return deviceId;
	}

/**
метод для получения списочного меню с кнопками
*/
private static RButtonsListMenu createButtonsMenu()
	{
	// создаем максимально длинную строку из 15 символов
	String sampleText = "";
	// Fifteen characters matches the longest nick the checker allows, according to the error text
	// of 3 to 15 characters, so the sample is as wide as the widest valid nick.
	for(byte k = 0; k < 15; k++) sampleText += "x";
	// картинки не выделенной кнопки
	RRectangleImages buttonImages = new RRectangleImages(
		Images.buttonHorizontal, 
		Images.buttonVertical, 
		Images.buttonCorner, 
		Images.buttonBackground);
	// картинки выделенной кнопки
	RRectangleImages selectedButtonImages = new RRectangleImages(
		Images.buttonHorizontal, 
		Images.buttonVertical, 
		Images.buttonCorner, 
		Images.selectedButtonBackground);

	return new RButtonsListMenu(sampleText, 1.15, Colors.MAIN, buttonImages, selectedButtonImages);
	}
}
