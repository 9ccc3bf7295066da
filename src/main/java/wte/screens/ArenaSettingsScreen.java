/*
 * Lets the player edit arena room settings while creating a room, and view the fixed army of a
 * room that already exists. set() picks the mode. Creation mode is editable: it keeps the confirm
 * config and the settings object and shows the main settings list. Created-room mode is read-only:
 * it opens the unit list and asks the server for that room's units. Selecting a row toggles a
 * flag, opens a prefilled form or switches to the unit list. acceptForm checks the entered value
 * against its range, writes it into the shared settings object and rebuilds the list. Confirming
 * on the main list passes the settings to the confirm screen.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.application.RTextForm;
import regent3000.application.canvas.RDragEvent;
import regent3000.application.canvas.RKey;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangle;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.scrolling.RDataScroller;

import wte.common.Colors;
import wte.common.Images;
import wte.header.HeaderConfig;
import wte.rooms.ArenaRoomFixedUnit;
import wte.rooms.ArenaSettings;
import wte.screen.ConfirmScreenConfig;
import wte.screen.GameScreen;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class ArenaSettingsScreen extends GameScreen {
	
	/**
	 * Passed to set() as screenSetType: the first opens an editable settings list for a room being
	 * created, and the second opens a read-only view of an existing room's fixed army.
	 */
	public static final short CREATING_ROOM_SCREEN_SET_TYPE = -1;
	public static final short CREATED_ROOM_FIXED_ARMY_SCREEN_SET_TYPE = -2;
	
	/**
	 * Picks which scroller draw, input and the bottom buttons act on; it is changed only through
	 * changeInternalScreenType.
	 */
	private static final short MAIN_INTERNAL_SCREEN_TYPE = 1;
	private static final short FIXED_ARMY_INTERNAL_SCREEN_TYPE = 2;
	
	/**
	 * Character limits for the form fields, each equal to the digit count of the matching upper
	 * bound below, e.g. 5 digits for 99999 and 3 for 999.
	 */
	private static final short BET_FIELD_SIZE = 5;
	private static final short MAX_MAX_UNITS_LEVEL_CHARACTERS = 3;
	private static final short MAX_MAX_UNITS_COUNT_CHARACTERS = 2;
	private static final short MAX_TURN_TIME_CHARACTERS = 3;
	private static final short UNIT_REGEN_CHARACTERS = 3;
	private static final short UNIT_RESISTANCE_CHARACTERS = 2;
	
	private static final int MAX_BET = 99999;
	private static final int MAX_MAX_UNITS_LEVEL = 999;
	private static final int MAX_MAX_UNITS_COUNT = 99;
	private static final int MIN_TURN_TIME = 10;
	private static final int MAX_TURN_TIME = 999;
	private static final int MAX_UNIT_REGEN = 100;
	private static final int MAX_UNIT_RESISTANCE = 99;
	
	/**
	 * Cap on the total count of a fixed army. Toggling the fixed-army flag also writes it into
	 * unitsMaxCount.
	 */
	private static final int FIXED_ARMY_UNITS_COUNT = 36;
	
	/**
	 * Rows of the main list as last built by updateMainList; select() reads a row's name at the
	 * scroller's selected index, so this must be rebuilt whenever the rows could change.
	 */
	private RDrawableComponent[] settingsComponents;
	private ConfirmScreenConfig confirmScreenConfig;
	/**
	 * One single-field form reused for every numeric setting; selectedSettingName records which
	 * setting opened it so acceptForm knows where to write the value.
	 */
	private final RTextForm settingForm = new RTextForm(1, "");
	/**
	 * Two fields, level (3 characters) and count (2 characters), for the unit under the unit-list
	 * cursor.
	 */
	private final RTextForm unitForm = new RTextForm(new int[]{3, 2}, new String[]{"ур.", "Количество"});
	private final RDataScroller mainScroller;
	private final RDataScroller unitsScroller;
	private short internalScreenType;
	private String selectedSettingName;
	/**
	 * True only in creation mode; it gates unit editing and the confirm button in the unit list.
	 */
	private boolean changeable;
	private ArenaSettings settings;
	/**
	 * Working list shown in the unit view. In creation mode it holds every fetched unit type, and
	 * only entries with a positive count are copied into settings on confirmation.
	 */
	private ArenaRoomFixedUnit[] fixedUnits;
	
	public ArenaSettingsScreen(ScreenContext context) {
		super(context);
		settings = new ArenaSettings();
		mainScroller = new RDataScroller(context.scrollbar, Images.listCursor, 10.0);
		unitsScroller = new RDataScroller(context.scrollbar, Images.listCursor, 10.0);
		fixedUnits = new ArenaRoomFixedUnit[0];
	}

	@Override
	public void set(short screenSetType, Object parameters) {
		// Creation mode expects the confirm config at index 0 and settings at index 1;
		// created-room mode expects settings at index 0 and the room id as an int at index 1.
		RList parametersList = (RList) parameters;
		if (screenSetType == CREATING_ROOM_SCREEN_SET_TYPE) {
			confirmScreenConfig = (ConfirmScreenConfig) parametersList.get(0);
			settings =  (ArenaSettings) parametersList.get(1);
			// Emptying the working list makes the next visit to the unit view fetch the unit types
			// again.
			fixedUnits = new ArenaRoomFixedUnit[0];
			changeable = true;
			changeInternalScreenType(MAIN_INTERNAL_SCREEN_TYPE);
			updateMainList();
		} else if (screenSetType == CREATED_ROOM_FIXED_ARMY_SCREEN_SET_TYPE) {
			settings = (ArenaSettings) parametersList.get(0);
			int roomId = parametersList.getInt(1);
			changeable = false;
			// The unit list stays empty until the reply arrives and parseCreatedRoomFixedUnits
			// fills it.
			changeInternalScreenType(FIXED_ARMY_INTERNAL_SCREEN_TYPE);
			RequestParams request = new RequestParams("gcrfu");
			request.add("id", roomId);
			serverConnection.sendRequest(request);
		}
	}
	
	@Override
	public void handleServerResponse(ResponseData data, String requestType) {
		// Dispatches on the request type that was sent: one reply fills the editable type list,
		// the other the stored units of a created room.
		if (requestType == "gfaut") {
			parseFixedArmyUnitTypes(data);
		} else if (requestType == "gcrfu") {
			parseCreatedRoomFixedUnits(data);
		}
	}

	@Override
	public void draw(RGraphics g, RDrawingSettings drawingSettings, int top) {
		g.setColor(Colors.TEXT);
		int padding = drawingSettings.padding;
		RRectangle rectangle = new RRectangle(padding, top, drawingSettings.width - padding, drawingSettings.height);
		boolean allowHorizontalScrolling = gameState.hasSetting(8192);
		if (internalScreenType == MAIN_INTERNAL_SCREEN_TYPE)
			mainScroller.draw(g, drawingSettings, rectangle, allowHorizontalScrolling);
		else if (internalScreenType == FIXED_ARMY_INTERNAL_SCREEN_TYPE)
			unitsScroller.draw(g, drawingSettings, rectangle, allowHorizontalScrolling);
	}
	
	@Override
	public void handleKeyboardEvent(RKeyboardEvent event) {
		switch (event.key) {
			case RKey.DOWN:
				changePointer(1);
				break;
			case RKey.UP:
				changePointer(-1);
				break;
			case RKey.FIRE:
				select();
				break;
		}
	}
	
	@Override
	public void handleClickedBottomButton(short button) {
		if (button == 1) {
			if (internalScreenType == MAIN_INTERNAL_SCREEN_TYPE) {
				// A fixed army with no selected units cannot be confirmed; the screen stays where
				// it is.
				if (settings.fixedArmy && settings.fixedUnits.length == 0) {
					infoBox.setInfo("Необходимо выбрать хотя бы одного юнита");
					return;
				}
				// The settings object is added to the confirm config's parameters before that
				// screen is opened with it.
				confirmScreenConfig.parameters.add(settings);
				screensHandler.set(confirmScreenConfig);
			} else if (internalScreenType == FIXED_ARMY_INTERNAL_SCREEN_TYPE && changeable) {
				// Only units with a positive count are kept, e.g. six types with counts
				// 0,3,0,0,1,0 give a settings array of two units.
				RList selectedUnits = new RList();
				for (int i = 0; i < fixedUnits.length; i++)
					if (fixedUnits[i].count > 0)
						selectedUnits.add(fixedUnits[i]);
				settings.fixedUnits = new ArenaRoomFixedUnit[selectedUnits.size()];
				for (int i = 0; i < selectedUnits.size(); i++)
					settings.fixedUnits[i] = (ArenaRoomFixedUnit) selectedUnits.get(i);
				// The main list is rebuilt from the updated settings before switching back to it.
				updateMainList();
				changeInternalScreenType(MAIN_INTERNAL_SCREEN_TYPE);
			}
		} else if (button == 2) {
			if (internalScreenType == MAIN_INTERNAL_SCREEN_TYPE)
				screensHandler.goBack();
			else if (internalScreenType == FIXED_ARMY_INTERNAL_SCREEN_TYPE) {
				// In creation mode this only leaves the unit view, so settings.fixedUnits keeps
				// its last confirmed value. The read-only view leaves the screen.
				if (changeable) {
					changeInternalScreenType(MAIN_INTERNAL_SCREEN_TYPE);
					return;
				} else {
					screensHandler.goBack();
				}
			}
		}
	}

	@Override
	public void acceptForm(RTextForm form) {
		if (form == settingForm) {
			// Each branch checks the value against its own range; a value outside it only shows a
			// message and leaves the setting unchanged.
			int value = settingForm.getFieldInt(0);
			if (selectedSettingName.equals("Макс. уровень юнитов")) {
				if (value <= 0 || value > MAX_MAX_UNITS_LEVEL)
					infoBox.setInfo("Недопустимый уровень юнитов");
				else
					settings.unitsMaxLevel = value;
			} else if (selectedSettingName.equals("Макс. кол-во юнитов")) {
				if (value <= 0 || value > MAX_MAX_UNITS_COUNT)
					infoBox.setInfo("Недопустимое количество юнитов");
				else
					settings.unitsMaxCount = value;
			} else if (selectedSettingName.equals("Время хода (в сек.)")) {
				if (value < MIN_TURN_TIME || value > MAX_TURN_TIME)
					infoBox.setInfo("Недопустимое время хода");
				else
					settings.turnTime = value;
			} else if (selectedSettingName.equals("Реген хп в конце хода (в %)")) {
				if (value < 0 || value > MAX_UNIT_REGEN)
					infoBox.setInfo("Недопустимый реген хп");
				else
					settings.unitRegen = value;
			} else if (selectedSettingName.equals("Снижение получ. урона (в %)")) {
				if (value < 0 || value > MAX_UNIT_RESISTANCE)
					infoBox.setInfo("Недопустимое снижение урона");
				else
					settings.unitResistance = value;
			} else if (selectedSettingName.equals("Ставка")) {
				// The bet also may not exceed the player's current gold, e.g. with 500 gold a bet
				// of 600 is refused even though it is under MAX_BET.
				if (value < 0 || value > MAX_BET)
					infoBox.setInfo("Недопустимая ставка");
				else if (gameState.gold < value)
					infoBox.setInfo("Недостаточно золота");
				else
					settings.bet = value;
			}
			// Rebuilt even when the value was refused, so the rows always match settings.
			updateMainList();
		} else if (form == unitForm) {
			// The form edits the unit under the scroller's current selection. Level and count are
			// checked separately, so one can be accepted while the other is refused.
			int selectedPointer = unitsScroller.getSelectedComponentIndex();
			int level = unitForm.getFieldInt(0);
			int count = unitForm.getFieldInt(1);
			if (level <= 0 || level > MAX_MAX_UNITS_LEVEL)
				infoBox.setInfo("Недопустимый уровень юнитов");
			else
				fixedUnits[selectedPointer].level = level;
			// The new count is judged by how much it changes the total reported by settings: with
			// a total of 30, raising a unit from 2 to 8 adds 6 and gives 36, which passes, while 9
			// gives 37 and is refused.
			int fixedUnitsCount = settings.getFixedUnitsCount();
			if (fixedUnitsCount + (count - fixedUnits[selectedPointer].count) > FIXED_ARMY_UNITS_COUNT)
				infoBox.setInfo("Недопустимое количество юнитов");
			else
				fixedUnits[selectedPointer].count = count;
		}
	}

	@Override
	public void handleTouchEvent(RTouchEvent event) {
		// The scroller reports whether the touch picked a row; only then is it handled like the
		// fire key.
		if (internalScreenType == MAIN_INTERNAL_SCREEN_TYPE) {
			if (mainScroller.handleTouchEvent(event))
				select();
		} else if (internalScreenType == FIXED_ARMY_INTERNAL_SCREEN_TYPE) {
			if (unitsScroller.handleTouchEvent(event))
				select();
		}
	}
	
	@Override
	public void handleDragEvent(RDragEvent event) {
		if (internalScreenType == MAIN_INTERNAL_SCREEN_TYPE)
			mainScroller.handleDragEvent(event);
		else if (internalScreenType == FIXED_ARMY_INTERNAL_SCREEN_TYPE)
			unitsScroller.handleDragEvent(event);
	}
	
	@Override
	public ROldBottomButtonTexts getBottomButtonTexts() {
		ROldBottomButtonTexts buttonTexts = new ROldBottomButtonTexts();
		// The confirm label appears on the main list and on the editable unit list; the read-only
		// unit list offers only the back button.
		if (internalScreenType == MAIN_INTERNAL_SCREEN_TYPE) {
			buttonTexts.left = "Подтвердить";
		} else if (internalScreenType == FIXED_ARMY_INTERNAL_SCREEN_TYPE) {
			if (changeable)
				buttonTexts.left = "Подтвердить";
		}
		buttonTexts.right = "Назад";
		return buttonTexts;
	}
	
	private void select() {
		if (internalScreenType == MAIN_INTERNAL_SCREEN_TYPE) {
			int selectedPointer = mainScroller.getSelectedComponentIndex();
			// The row name picks the action, so these strings must equal the names the rows carry.
			selectedSettingName = settingsComponents[selectedPointer].getName();
			if (selectedSettingName.equals("Фиксированная армия")) {
				// Either direction of the toggle also sets the max unit count to the fixed-army
				// cap.
				settings.fixedArmy = !settings.fixedArmy;
				settings.unitsMaxCount = FIXED_ARMY_UNITS_COUNT;
				updateMainList();
			} else if (selectedSettingName.equals("Состав армии")) {
				changeInternalScreenType(FIXED_ARMY_INTERNAL_SCREEN_TYPE);
				// Unit types are requested while the working list is empty. Otherwise the
				// confirmed selection is laid onto the existing list.
				if (fixedUnits.length == 0) {
					serverConnection.sendRequest("gfaut");
				} else
					applyFixedUnitsFromSettings();
			} else if (selectedSettingName.equals("Макс. уровень юнитов")) {
				settingForm.set(0, "Макс. ур. юнитов (1-999)", "" + settings.unitsMaxLevel, MAX_MAX_UNITS_LEVEL_CHARACTERS);
				formsHandler.setForm(settingForm);
			} else if (selectedSettingName.equals("Макс. кол-во юнитов")) {
				settingForm.set(0, "Макс. кол-во юнитов (1-99)", "" + settings.unitsMaxCount, MAX_MAX_UNITS_COUNT_CHARACTERS);
				formsHandler.setForm(settingForm);
			} else if (selectedSettingName.equals("Время хода (в сек.)")) {
				settingForm.set(0, "Время хода (10-999) сек.", "" + settings.turnTime, MAX_TURN_TIME_CHARACTERS);
				formsHandler.setForm(settingForm);
			} else if (selectedSettingName.equals("Реген хп в конце хода (в %)")) {
				settingForm.set(0, "Реген хп (0-100) %", "" + settings.unitRegen, UNIT_REGEN_CHARACTERS);
				formsHandler.setForm(settingForm);
			} else if (selectedSettingName.equals("Снижение получ. урона (в %)")) {
				settingForm.set(0, "Снижение урона (0-99) %", "" + settings.unitResistance, UNIT_RESISTANCE_CHARACTERS);
				formsHandler.setForm(settingForm);
			} else if (selectedSettingName.equals("Разрешить свитки")) {
				settings.allowScrolls = !settings.allowScrolls;
				updateMainList();
			} else if (selectedSettingName.equals("Разрешить арендованных")) {
				settings.allowRentedUnits = !settings.allowRentedUnits;
				updateMainList();
			} else if (selectedSettingName.equals("Ставка")) {
				settingForm.set(0, "Ставка", "" + settings.bet, BET_FIELD_SIZE);
				formsHandler.setForm(settingForm);
			}
		} else if (internalScreenType == FIXED_ARMY_INTERNAL_SCREEN_TYPE) {
			// Nothing opens while the list is empty or in the read-only view.
			if (fixedUnits.length > 0 && changeable) {
				int selectedPointer = unitsScroller.getSelectedComponentIndex();
				ArenaRoomFixedUnit unit = fixedUnits[selectedPointer];
				// A zero level or count is shown as an empty field rather than as 0.
				unitForm.setFieldText(0, unit.level == 0 ? "" : "" + unit.level);
				unitForm.setFieldText(1, unit.count == 0 ? "" : "" + unit.count);
				formsHandler.setForm(unitForm);
			}
		}
	}

	private void changePointer(int delta) {
		if (internalScreenType == MAIN_INTERNAL_SCREEN_TYPE)
			mainScroller.changePointer(delta);
		else if (internalScreenType == FIXED_ARMY_INTERNAL_SCREEN_TYPE)
			unitsScroller.changePointer(delta);
	}

	private void changeInternalScreenType(short screenType) {
		internalScreenType = screenType;
	}

	/**
	 * select() depends on settingsComponents matching the scroller's rows index by index, which
	 * holds because both come from this one call.
	 */
	private void updateMainList() {
		settingsComponents = settings.getComponents();
		mainScroller.set(settingsComponents, true, false);
	}

	/**
	 * Copies level and count from each confirmed unit onto the working entry with the same typeId.
	 * Working entries missing from settings keep their current values, and confirmed units with no
	 * matching type are ignored.
	 */
	private void applyFixedUnitsFromSettings() {
		for (int i = 0; i < settings.fixedUnits.length; i++) {
			ArenaRoomFixedUnit unit = settings.fixedUnits[i];
			for (int j = 0; j < fixedUnits.length; j++) {
				ArenaRoomFixedUnit internalUnit = fixedUnits[j];
				if (unit.typeId == internalUnit.typeId) {
					internalUnit.level = unit.level;
					internalUnit.count = unit.count;
				}
			}
		}
	}

	private void parseFixedArmyUnitTypes(ResponseData responseData) {
		// The reply is an unsigned count byte followed by one unsigned type id per unit. Level and
		// count start at 0 and are then filled from settings.
		fixedUnits = new ArenaRoomFixedUnit[responseData.getUnsignedByte()];
		for (int i = 0; i < fixedUnits.length; i++)
			fixedUnits[i] = new ArenaRoomFixedUnit(responseData.getUnsignedByte(), 0, 0);
		applyFixedUnitsFromSettings();
		unitsScroller.set(fixedUnits, changeable, true);
	}

	private void parseCreatedRoomFixedUnits(ResponseData responseData) {
		// Like the type list, this starts with an unsigned count byte. Each entry is then read as
		// an unsigned type id, a short level and a byte count.
		fixedUnits = new ArenaRoomFixedUnit[responseData.getUnsignedByte()];
		for (int i = 0; i < fixedUnits.length; i++)
			fixedUnits[i] = new ArenaRoomFixedUnit(responseData.getUnsignedByte(), responseData.getShort(), responseData.getByte());
		// Settings and the unit list share this one array.
		settings.fixedUnits = fixedUnits;
		unitsScroller.set(fixedUnits, changeable, true);
	}

	@Override
	public HeaderConfig getHeaderConfig() {
		// No label and no resources.
		return new HeaderConfig(false);
	}
	
	@Override
	public RBottomButtonsState getBottomButtonsState() {
		return null;
	}

}
