/*
 * Drives the global map screen: it turns bottom-button presses, menu picks and form submissions
 * into screen switches, local state changes or server requests, then applies the server's replies
 * to the shared game state. Each request goes out through serverConnection with a short tag (upd,
 * rcue, teun, atca, atmi), and handleServerResponse routes the reply back to a private handler by
 * that same tag. Unmatched set types, reply tags, forms and menus fall through to
 * FullSizeMapScreen. State shared with the parent (the selected unit, the looked-at coordinate,
 * the moving path and the pending unitsMovement) has to describe the same attack from the moment a
 * request is sent until its reply is handled.
 */
package wte.map.global_map;

import regent3000.application.RExternalActionsHandler;
import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.core.RNumberParser;
import regent3000.core.RStringHelper;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.menu.RMenu;

import wte.application.ApplicationState;
import wte.common.Coordinates;
import wte.common.CurrencyHelper;
import wte.common.GameHintsHandler;
import wte.common.Strings;
import wte.header.HeaderConfig;
import wte.magic.BuffActionsProvider;
import wte.magic.HealActionsProvider;
import wte.magic.MagicAction;
import wte.map.MapObject;
import wte.map.UnitsMovement;
import wte.map.full_size.FullSizeMapScreen;
import wte.map.full_size.FullSizeMapScreenContext;
import wte.map.state.MapStateUnitHelper;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.screens.RatingScreen;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.units.Unit;
import wte.units.UnitTypeHelper;
import wte.units.UnitsHelper;
import wte.units.UnitsOnCoor;

public class GlobalMapScreen extends FullSizeMapScreen
{
	/**
	 * Used in two roles that must keep the same value: as the confirmation type passed to infoBox,
	 * and as the action type that handleAttackCastleResponse reads back from unitsMovement.
	 */
	private static final short CAPTURE_CASTLE_ACTION_TYPE = 1;
	
	private final GameHintsHandler gameHintsHandler;
	private final HealActionsProvider healActionsProvider;
	private final BuffActionsProvider buffActionsProvider;
	private final ApplicationState applicationState;
	private final RExternalActionsHandler externalActionsHandler;

	/**
	 * These menus are matched by object identity in handleSelectInMenu, and their items are
	 * matched by exact text. Any label changed here must also be changed in the comparisons there.
	 */
	private final RMenu gameFirstMenu;
	private final RMenu gameSecondMenu;
	private final RMenu unitMenu;
	private final RMenu ratingMenu;
	private final RMenu exitMenu;
	private final RMenu armyMenu;
	private final RMenu mapMenu;

	private final RTextForm showCoorForm;
	private final RTextForm teleportUnitForm;
	
	public GlobalMapScreen(
		ScreenContext context,
		FullSizeMapScreenContext fullSizeContext,
		GameHintsHandler gameHintsHandler,
		HealActionsProvider healActionsProvider,
		BuffActionsProvider buffActionsProvider,
		ApplicationState applicationState,
		RExternalActionsHandler externalActionsHandler)
	{
		super(context, fullSizeContext, ScreenType.GLOBAL_MAP);

		this.gameHintsHandler = gameHintsHandler;
		this.healActionsProvider = healActionsProvider;
		this.buffActionsProvider = buffActionsProvider;
		this.applicationState = applicationState;
		this.externalActionsHandler = externalActionsHandler;

		gameFirstMenu = menuHandler.createMenu(new String[] {
			"Ваш замок", "Войска", "Общение", "Ваши вещи", "Рейтинг", "Аукцион", "Карта", "Обновить", "Выход" });

		gameSecondMenu = menuHandler.createMenu(new String[] {
			"Кузница", "Клан", "История нападений", "Справка", "Настройки аккаунта", "Мой профиль", "Лавка Востока", "Торговая площадь", "Задания" });

		// unitMenu, exitMenu and mapMenu start empty; setUnitMenu, setExitMenu and setMapMenu
		// refill them each time they open, so their items can reflect current state.
		unitMenu = menuHandler.createMenu();
		ratingMenu = menuHandler.createMenu(Strings.RATINGS_HEADERS_MENU_LIST);
		exitMenu = menuHandler.createMenu();
		armyMenu = menuHandler.createMenu(new String[] { "Ваши войска", "Наем войск", "Арены", "Список арен", "Массовая арена", "Кубок Вызова", "Назад" });
		mapMenu = menuHandler.createMenu();

		// Two fields, X and Y, each four characters wide; acceptForm reads both as ints.
		showCoorForm = new RTextForm(new int[] { 4, 4 }, new String[] { "X", "Y" });
		// The second field holds both coordinates in one text, such as "12,34", which acceptForm
		// splits on the comma.
		teleportUnitForm = new RTextForm(new int[] { 10, 9 }, new String[] { "id", "X,Y" });
	}

	@Override
	public void set(short type, Object value)
	{
		final RList list = (RList)value;
		
		// Clears any selection before moving the view, so that no unit stays selected away from
		// the coordinate being shown.
		if (type == 11) // Show coor
		{
			final Coordinates coor = (Coordinates)list.get(0);
			
			if (currentUnit != null)
				removeUnitSelection();
			
			showCoor(coor);
		}
		else if (type == 12) // Show coor and select unit
		{
			// The view moves to the unit's cell first and the unit is selected after that, so the
			// selection starts on a cell that is already visible.
			final Unit unit = (Unit)list.get(0);
			
			showCoor(unit.coor);
			selectUnit(unit);
		}
		else
			super.set(type, list);
	}	

	@Override
	public void handleServerResponse(ResponseData data, String requestType)
	{
		// Each tag matches the one used when the request was built: upd in updateState, rcue in
		// restoreCastleUnitsEnergy, teun in acceptForm, atca in handleConfirmedAction and atmi in
		// attackObject.
		if (requestType == "upd")
			handleUpdateStateResponse(data);
		else if (requestType == "rcue")
			handleRestoreCastleUnitsEnergyResponse();
		else if (requestType == "teun")
			infoBox.setInfo("Успешно сделано");
		else if (requestType == "atca")
			handleAttackCastleResponse(data);
		else if (requestType == "atmi")
			handleAttackMineResponse(data);
		else
			super.handleServerResponse(data, requestType);
	}
	
	@Override
	public RBottomButtonsState getBottomButtonsState()
	{
		return null;
	}
	
	@Override
	public void handleClickedBottomButton(short index)
	{
		// All bottom-button input is ignored while a unit action animation index is set.
		if (currentUnitActionAnimationIndex >= 0)
			return;
		
		// getBottomButtonTexts makes the same three-way choice as this branch, so the label shown
		// matches the action taken.
		if (index == 1) // Left
		{
			// With no unit selected, the first menu opens. When the view is on the selected unit's
			// own cell, the unit menu opens. Otherwise the button cycles through alternative
			// paths, if there are any.
			if (currentUnit == null)
				menuHandler.setMenu(gameFirstMenu);
			else if (lookCoor.equals(currentUnit.coor))
				setUnitMenu();
			else if (movingPathsGroup.hasAlternativeWays())
				movingPathsGroup.selectNextPath();
		}
		else if (index == 2) // Right
		{		
			if (currentUnit != null)
				removeUnitSelection();
			else
			{
				menuHandler.setMenu(gameSecondMenu);
				gameHintsHandler.show("Информацию об аспектах игры можно найти в справке. Подсказки можно отключить в настройках аккаунта");
			}
		}
		else if (index == 3) // Central
		{
			// Energy restoration takes priority over listing units, but only when the view is on
			// the player's castle and restoration is needed.
			if (needToShowCastleUnitsEnergyRestoration())
				restoreCastleUnitsEnergy();
			else
			{
				if (gameState.unitsOnMap.contains(gameState.roomId, lookCoor))
				{
					int showedRow = 0;
					
					// When the view is on the selected unit's cell, the list opens at that unit's
					// row; otherwise it opens at row 0.
					if (currentUnit != null && lookCoor.equals(currentUnit.coor))
						showedRow = getCurrentUnitIndex();
					
					viewCoor(lookCoor, showedRow);
				}
				else
				{
					final RList list = new RList(1);
					list.add(100);
					screensHandler.set(ScreenType.UNITS_LIST, (short)-1, list, true);
				}
			}
		}
	}
	
	@Override
	public void acceptForm(RTextForm form)
	{
		if (form == showCoorForm)
		{
			final int x = showCoorForm.getFieldInt(0);
			final int y = showCoorForm.getFieldInt(1);
			
			showCoor(new Coordinates(x, y));
		}
		else if (form == teleportUnitForm)
		{
			final int id = teleportUnitForm.getFieldInt(0);
			// With the input "12,34", the split gives {"12","34"}, so x is 12 and y is 34.
			final String[] coorFields = RStringHelper.split(teleportUnitForm.getFieldText(1), ",");
			final int x = RNumberParser.parseInt(coorFields[0]);
			final int y = RNumberParser.parseInt(coorFields[1]);
			
			// Телепорт юнита
			final RequestParams params = new RequestParams("teun");
			params.add("uid", id);
			params.add("x", x);
			params.add("y", y);
			serverConnection.sendRequest(params);
		}
		else
		{
			super.acceptForm(form);
		}
	}
	
	@Override
	public void handleConfirmedAction(short type)
	{
		// This is reached after the player confirms the prompt that attackObject raised for a
		// neutral castle. currentUnit and the path are still the ones chosen before that prompt.
		if (type == CAPTURE_CASTLE_ACTION_TYPE)
		{
			final Coordinates startCoor = currentUnit.coor;
			final Coordinates finishCoor = getToCoor();
			
			final RequestParams params = new RequestParams("atca");
			params.add("un", currentUnit.id);
			packMovingPath(params);
			params.add("ty", 1);
			params.add("ri", gameState.roomId);
			packMapRequest(params, startCoor, finishCoor);
			
			// Координаты замка и тип действия
			final RList additionalParams = new RList(2);
			// handleAttackCastleResponse reads the castle coordinate back at index 0 and the
			// action type at index 1, so the order of these two adds matters.
			additionalParams.add(lookCoor);
			additionalParams.add(1);
			
			// unitsMovement is stored before the request is sent, so the atca reply handler can
			// read the move's target and these extra values.
			unitsMovement = new UnitsMovement(currentUnit, startCoor, finishCoor, additionalParams);
			serverConnection.sendRequest(params);
		}
	}
	
	@Override
	public void handleSelectInMenu(RMenu menu, String item)
	{
		if (menu == gameFirstMenu)
		{
			// Each item string here must equal the matching entry in the constructor's
			// gameFirstMenu array; a mismatch silently does nothing.
			if (item.equals("Ваш замок"))
				screensHandler.set(ScreenType.CASTLE);
			else if (item.equals("Войска"))
				menuHandler.setMenu(armyMenu);
			else if (item.equals("Общение"))
			{
				menuHandler.setMenu(commonMenus.getMenu((short)1));
				gameHintsHandler.show("О наличии новых личных сообщений можно узнать по знаку :message в верхней правой части экрана. О наличии новых оповещений от игры - по :notice");
			}
			else if (item.equals("Ваши вещи"))
				screensHandler.set(ScreenType.USER_ITEMS);
			else if (item.equals("Рейтинг"))
				menuHandler.setMenu(ratingMenu);
			else if (item.equals("Аукцион"))
				screensHandler.set(ScreenType.AUCTION_LOTS);
			else if (item.equals("Карта"))
				setMapMenu();
			else if (item.equals("Обновить"))
				updateState();
			else if (item.equals("Выход"))
				setExitMenu();
		}
		else if (menu == gameSecondMenu)
		{
			if (item.equals("Кузница"))
				screensHandler.set(ScreenType.SMITHY);
			else if (item.equals("Клан"))
				screensHandler.set(ScreenType.CLAN);
			else if (item.equals("История нападений"))
				screensHandler.set(ScreenType.ATTACK_HISTORY, (short)3, null, true);
			else if (item.equals("Справка"))
				screensHandler.set(ScreenType.HELP);
			else if (item.equals("Настройки аккаунта"))
				screensHandler.set(ScreenType.ACCOUNT_SETTINGS);
			else if (item.equals("Мой профиль"))
			{
				final RList list = new RList(1);
				list.add(gameState.userName);
				screensHandler.set(ScreenType.USER_PROFILE, (short)1, list, true);
			}
			else if (item.equals("Лавка Востока"))
				screensHandler.set(ScreenType.PAYMENT);
			else if (item.equals("Торговая площадь"))
				screensHandler.set(ScreenType.MARKETPLACE);
			else if (item.equals("Задания"))
				screensHandler.set(ScreenType.QUESTS);
		}
		else if (menu == mapMenu)
		{
			// Every pick in the map menu closes the menu first, then opens a form, moves the view
			// or changes the panel flag.
			menuHandler.close();
			
			if (item.equals("Миникарта"))
			{
				final RList list = new RList(4);
				list.add(lookCoor);
				list.add(100);
				list.add(11);
				list.add(new RList());
				screensHandler.set(ScreenType.MINIMAP, (short)11, list, false);
			}
			else if (item.equals("Перейти к координатам"))
				formsHandler.setForm(showCoorForm);
			else if (item.equals("Показать ваш замок"))
				showCoor(gameState.castleCoor);
			else if (item.equals("Телепорт юнита"))
				formsHandler.setForm(teleportUnitForm);
			else if (item.equals("Создать юнита"))
				screensHandler.set(ScreenType.UNIT_CREATION);
			else if (item.equals("Показать панели юнитов"))
				showUnitsPanels = true;
			else if (item.equals("Скрыть панели юнитов"))
				showUnitsPanels = false;
			else if (item.equals("Назад"))
				menuHandler.setMenu(gameFirstMenu);
		}
		else if (menu == ratingMenu)
		{
			// Any item other than "Назад" is treated as a rating name, and
			// RatingScreen.getRatingType turns it into the type passed to the rating screen.
			if (item.equals("Назад"))
				menuHandler.setMenu(gameFirstMenu);
			else
			{
				final short ratingType = RatingScreen.getRatingType(item);
				final RList list = new RList(1);
				list.add(ratingType);
				screensHandler.set(ScreenType.RATING, (short)1, list, true);
			}
		}
		else if (menu == exitMenu)
		{
			if (item.equals("Выход из игры"))
			{
				// Both exit paths stop the application by clearing applicationState.isWorking.
				// Before that, exiting the game clears the notification count, and updating the
				// client first calls the external update handler.
				gameState.notifications = 0;
				applicationState.isWorking = false;
			}
			else if (item.equals("Перезайти"))
			{
				gameState.isVice = false;
				screensHandler.set(ScreenType.LOGIN, (short)1, null, false);
			}
			else if (item.equals("Обновить клиент игры"))
			{
				externalActionsHandler.updateClient();
				applicationState.isWorking = false;
			}
			else if (item.equals("Назад"))
				menuHandler.setMenu(gameFirstMenu);
		}
		else if (menu == armyMenu)
		{
			if (item.equals("Ваши войска"))
			{
				final RList list = new RList(1);
				list.add(100);
				screensHandler.set(ScreenType.UNITS_LIST, (short)-1, list, true);
			}
			else if (item.equals("Наем войск"))
				screensHandler.set(ScreenType.BUY_UNITS);
			else if (item.equals("Арены"))
			{
				// Rooms of class 2, the arena rooms.
				final RList list = new RList(1);
				list.add((short)2);
				screensHandler.set(ScreenType.ROOMS_LIST, (short)1, list, true);
			}
			else if (item.equals("Список арен"))
				screensHandler.set(ScreenType.ARENAS_LIST);
			else if (item.equals("Массовая арена"))
				screensHandler.set(ScreenType.MASS_ARENA);
			else if (item.equals("Кубок Вызова"))
				screensHandler.set(ScreenType.CHALLENGE_CUP);
			else if (item.equals("Назад"))
				menuHandler.setMenu(gameFirstMenu);
		}
		else if (menu == unitMenu)
		{
			// The provider check comes first because setUnitMenu adds heal and buff actions under
			// their names. A pick is matched back to its action by that same name.
			if (healActionsProvider.has(item))
				healUnits(healActionsProvider.get(item).type, 0);
			else if (buffActionsProvider.has(item))
				buffUnit(buffActionsProvider.get(item).type, 0);
			else if (item.equals("Обновить"))
				updateState();
			else if (item.equals("Восстановить силы"))
				restoreCastleUnitsEnergy();
			else if (item.equals("Передвинуть всех"))
			{
				// Only the selection mode flag changes here. setUnitMenu then offers the opposite
				// choice the next time the menu opens.
				isMultipleUnitsSelect = true;
				menuHandler.close();
			}
			else if (item.equals("Передвинуть одного"))
			{
				isMultipleUnitsSelect = false;
				menuHandler.close();
			}
		}
		else
			super.handleSelectInMenu(menu, item);
	}
	 
	@Override
	public ROldBottomButtonTexts getBottomButtonTexts ()
	{
		final ROldBottomButtonTexts result = new ROldBottomButtonTexts();
		
		// The left label is left empty when a unit is selected, the view is elsewhere, and there
		// are no alternative paths. In that case, handleClickedBottomButton also does nothing.
		if (currentUnit == null)
			result.left = "Меню";
		else if (lookCoor.equals(currentUnit.coor))
			result.left = "Меню";
		else if (movingPathsGroup.hasAlternativeWays())
			result.left = NEXT_WAY_STR;
		
		if (needToShowCastleUnitsEnergyRestoration())
			result.central = "Силы";	
		else if (gameState.unitsOnMap.contains(gameState.roomId, lookCoor))
			result.central = "Юниты";
		else if (currentUnit == null)
			result.central = "Ваши войска";
		
		if (currentUnit != null)
			result.right = "Отмена";
		else
			result.right = "Меню2";

		return result;
	}

	@Override
	public HeaderConfig getHeaderConfig ()
	{
		return new HeaderConfig(true);
	}
	
	// PROTECTED	
	
	@Override
	protected void attackObject()
	{
		// Only the object type decides what happens. A neutral castle needs confirmation, any
		// other castle only shows a message, and a mine is attacked straight away.
		final MapObject object = gameState.objectsOnMap.get(gameState.roomId, lookCoor);
		
		if (object.type == 1) // Castle
		{
			if (object.owner.equals("Neutral"))
				infoBox.setConfirmation("Захватить замок", CAPTURE_CASTLE_ACTION_TYPE);
			else
				infoBox.setInfo("Нападение на замки других игроков временно отключено");
		}
		else if (object.type == 4) // Mine
		{
			// No unitsMovement is stored for a mine attack. handleAttackMineResponse reads
			// lookCoor and the current path again, so both are expected to still describe this
			// attack when the reply comes back.
			final Coordinates startCoor = currentUnit.coor;
			final Coordinates finishCoor = getToCoor();
			
			RequestParams params = new RequestParams("atmi");
			params.add("un", currentUnit.id);
			packMovingPath(params);
			packMapRequest(params, startCoor, finishCoor);
			serverConnection.sendRequest(params);
		}
		else
			infoBox.setInfo("Неизвестный тип объекта");
	}

	// PRIVATE	
		
	private void setUnitMenu ()
	{
		RList menuList = new RList();
		
		// Unit actions are only built when the current path holds a single step. Otherwise
		// unitMenu is set to an empty list.
		if (movingPathsGroup.getCurrentPath().getSize() == 1)
		{
			// The ability flags are bit-tested: a unit whose flags include 32 gets every heal
			// action, and one whose flags include 1024 gets every buff action.
			int fullAbilities = UnitsHelper.getFullAbilities(currentUnit);
			
			if (RMathHelper.has(fullAbilities, 32)) // Heal
			{
				MagicAction[] actions = healActionsProvider.getAll();
				
				for (int i = 0; i < actions.length; i++)
					menuList.add(actions[i].name);
			}
			
			if (RMathHelper.has(fullAbilities, 1024)) // Buff
			{
				MagicAction[] actions = buffActionsProvider.getAll();
				
				for (int i = 0; i < actions.length; i++)
					menuList.add(actions[i].name);
			}
			
			menuList.add("Обновить");
			
			if (needToShowCastleUnitsEnergyRestoration())
				menuList.add("Восстановить силы");
			
			UnitsOnCoor unitsOnCoor = gameState.unitsOnMap.get(gameState.roomId, currentUnit.coor);
			
			// The move mode toggle only appears when more than one unit shares the selected unit's
			// cell, and its text is the opposite of the current mode.
			if (unitsOnCoor.getCount() > 1)
			{
				if (isMultipleUnitsSelect)
					menuList.add("Передвинуть одного");
				else
					menuList.add("Передвинуть всех");
			}
		}
		
		unitMenu.setMenuList(menuList);
		menuHandler.setMenu(unitMenu);
	}

	private void setMapMenu()
	{
		RList menuList = new RList();
		menuList.add("Миникарта");
		menuList.add("Перейти к координатам");
		menuList.add("Показать ваш замок");
		
		// Offered only when the account has user type 2. acceptForm then sends teun with whatever
		// id and coordinates were typed; the unit creation screen sends crun.
		if (gameState.hasUserType(2))
		{
			menuList.add("Телепорт юнита");
			menuList.add("Создать юнита");
		}
		
		// The label shows the opposite of the current showUnitsPanels value, and
		// handleSelectInMenu sets the flag to match the label that was picked.
		menuList.add(showUnitsPanels ? "Скрыть панели юнитов" : "Показать панели юнитов");
		menuList.add("Назад");
		
		mapMenu.setMenuList(menuList);
		menuHandler.setMenu(mapMenu);
	}
	
	private void setExitMenu()
	{
		RList menuList = new RList();
		
		menuList.add("Выход из игры");
		menuList.add("Перезайти");
		
		// 96 - версия этого клиента
		if (96 < gameState.newestClientVersion)
			menuList.add("Обновить клиент игры");
		
		menuList.add("Назад");
		
		exitMenu.setMenuList(menuList);
		menuHandler.setMenu(exitMenu);
	}
	
	private boolean needToShowCastleUnitsEnergyRestoration()
	{
		// Both conditions must hold: the helper reports that restoration is needed, and the view
		// is on the player's castle coordinate.
		if (!CastleUnitsEnergyRestorationHelper.needToRestore(gameState))
			return false;
		
		return lookCoor.equals(gameState.castleCoor);
	}

	private void restoreCastleUnitsEnergy()
	{
		// The crystal balance is checked locally before any request goes out. For example, a cost
		// of 5 with 3 crystals only shows a message, while 5 crystals sends rcue. Nothing is
		// deducted until the reply arrives.
		int crystals = CastleUnitsEnergyRestorationHelper.getCrystalsCost(gameState);
		
		if (gameState.crystals < crystals)
			infoBox.setInfo("Для восстановления сил юнитов необходимо " + crystals + " :crystal");
		else
		{
			RequestParams params = new RequestParams("rcue");
			serverConnection.sendRequest(params);
		}
	}
	
	private void handleRestoreCastleUnitsEnergyResponse()
	{
		// The cost is recomputed here from the game state and subtracted before the castle units
		// are changed below.
		gameState.crystals -= CastleUnitsEnergyRestorationHelper.getCrystalsCost(gameState);
		
		UnitsOnCoor castleUnits = gameState.unitsOnMap.get(gameState.roomId, gameState.castleCoor);
		Unit[] units = castleUnits.getAll();
		
		// Each castle unit gets mana back to its unit type's value and hp back to maxHp. The units
		// are then re-sorted, since their stats have changed.
		for (int i = 0; i < units.length; i++)
		{
			Unit unit = units[i];
			unit.mana = UnitTypeHelper.get(unit.typeId).mana;
			unit.hp = unit.maxHp;
		}
		
		castleUnits.sortUnits();
	}
	
	private void updateState()
	{
		final RequestParams params = new RequestParams("upd");
		// The looked-at coordinate and room are sent with the request. The reply's parsed user
		// state gives the coordinate shown once it has been applied.
		params.add("pl", lookCoor);
		params.add("ri", gameState.roomId);
		serverConnection.sendRequest(params);
	}

	private void handleUpdateStateResponse(ResponseData data)
	{
		Coordinates coor = gameStateParser.parseUserState(data);
		
		// After the state reload, the selection is dropped if the unit's cell is now empty or the
		// unit cannot be found there (index below 0).
		if (currentUnit != null)
		{
			if (gameState.unitsOnMap.contains(gameState.roomId, currentUnit.coor))
			{
				int currentUnitIndex = getCurrentUnitIndex();
				
				if (currentUnitIndex < 0)
					removeUnitSelection();
			}
			else
				removeUnitSelection();
		}
		showCoor(coor);
	}
	
	private void handleAttackCastleResponse(ResponseData data)
	{
		// The target, castle coordinate and action type all come from the unitsMovement stored in
		// handleConfirmedAction, not from the current view.
		Coordinates finishCoor = unitsMovement.toCoor;
		Coordinates castleCoor = (Coordinates)unitsMovement.additionalParams.get(0);
		short actionType = unitsMovement.additionalParams.getShort(1);
		
		final MapObject castle = gameState.objectsOnMap.get(gameState.roomId, castleCoor);
		
		updateMovedUnits();
		
		// The reply is read in a fixed order: an int crystal reward, a short gold income, an
		// unsigned byte castle level, then the loaded map. The reads must stay in this order.
		int crystalsCount = data.getInt();
		
		if (crystalsCount > 0)
		{
			gameState.crystals += crystalsCount;
			infoBox.setInfo("Вы получили " + crystalsCount + " :crystal");
		}
		
		castle.goldIncome = data.getShort();
		castle.level = data.getUnsignedByte();
		
		parseLoadedMap(data);

		if (actionType == 2) // Destroy castle
		{
			castle.owner	= "Neutral";
			castle.customName = "";
		}
		else if (actionType == CAPTURE_CASTLE_ACTION_TYPE)
		{
			// Данный замок захвачен, перемещаем все войска старого замка в него
			if (gameState.unitsOnMap.contains(gameState.roomId, gameState.castleCoor))
			{
				// The units are copied out before any is removed, so removing and re-adding them
				// in the map state does not change the collection the loop reads from.
				final UnitsOnCoor movingUnits = gameState.unitsOnMap.get(gameState.roomId, gameState.castleCoor);
				final int count = movingUnits.getCount();
				final Unit[] unitsToMove = new Unit[count];
				
				for (int i = 0; i < count; i++)
					unitsToMove[i] = movingUnits.get(i);
				
				for (int i = 0; i < count; i++)
				{
					final Unit unit = unitsToMove[i];
					MapStateUnitHelper.remove(gameState, unit);
					// The units still sitting at the old castle coordinate are moved into the
					// captured castle.
					unit.coor = castleCoor;
					MapStateUnitHelper.add(gameState, unit);
				}
			}
			
			// Новому замку переходит имя замка игрока
			castle.customName = gameState.castleName;

			// The old castle object, if it exists, goes back to neutral with no clan, level 0 and
			// no custom name.
			if (gameState.objectsOnMap.contains(gameState.roomId, gameState.castleCoor))
			{
				MapObject oldCastle = gameState.objectsOnMap.get(gameState.roomId, gameState.castleCoor);
				
				oldCastle.owner			= "Neutral";
				oldCastle.clan			= "";
				oldCastle.level			= 0;
				oldCastle.customName	= "";
			}
			
			// castleCoor is updated only at this point, because the unit move and the old castle
			// reset above both look up the previous castle coordinate.
			gameState.castleCoor	= castleCoor;
			castle.owner			= gameState.userName;
		}
		
		// currentUnit is selected again and the view moves to the target cell, so the screen
		// follows the unit after the move.
		selectUnit(currentUnit);
		showCoor(finishCoor);
	}

	private void handleAttackMineResponse(ResponseData data)
	{
		// The first int in the reply is read before the map is parsed; parseLoadedMap then
		// consumes the rest.
		int goldIncome = data.getInt();			// Доход объекта
		gameState.gold += goldIncome;
		
		MapObject object = gameState.objectsOnMap.get(gameState.roomId, lookCoor);
		// The mine's income is set to 0 on the local copy of the object at the looked-at
		// coordinate.
		object.goldIncome = 0;
		
		parseLoadedMap(data);
		
		final Coordinates finishCoor = getToCoor();
		
		// The unit is moved only when the path has more than one step; a one-step path leaves it
		// on its current cell.
		if (movingPathsGroup.getCurrentPath().getSize() > 1)
		{
			MapStateUnitHelper.remove(gameState, currentUnit);
			currentUnit.coor = finishCoor;
			MapStateUnitHelper.add(gameState, currentUnit);
		}
		
		selectUnit(currentUnit);
		showCoor(finishCoor);
		
		infoBox.setInfo("Вы получили: " + goldIncome + " " +  CurrencyHelper.getImageString((short)1));
	}
}
