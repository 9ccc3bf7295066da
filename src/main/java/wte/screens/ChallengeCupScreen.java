/*
 * Screen for a challenge cup: it fetches the cup state from the server, builds its rows from that
 * state, and turns row, menu, form and button choices into server requests or other screens.
 * Screens it opens report back through set() with negative set types, and server replies arrive in
 * handleServerResponse keyed by request type. The cup field starts as a sentinel and is replaced
 * by each "gcci" reply; createItemTypes caches the item list between visits until the back button
 * clears it.
 */
package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.component.RCustomComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.component.RLabeledIntComponent;
import regent3000.drawing.component.RStringComponent;
import regent3000.drawing.menu.RMenu;

import wte.challenge_cup.ChallengeCup;
import wte.common.Coordinates;
import wte.common.Images;
import wte.header.HeaderConfig;
import wte.items.Item;
import wte.items.ItemParser;
import wte.screen.ConfirmScreenConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.units.SelectUnitsLimits;
import wte.units.Unit;

public class ChallengeCupScreen extends OldScrollableScreen {

	// Fields
	private static final short SELECT_ATTACK_UNITS_SCREEN_SET_TYPE = -1;
	/**
	 * These negative types match the -1 and -2 that createNewAttack and createNewDefense put into
	 * the data for screen 46, so each chooser's result reaches the right branch of set().
	 */
	private static final short SELECT_DEFENSE_UNITS_SCREEN_SET_TYPE = -2;
	/**
	 * Passed inside the ConfirmScreenConfig built in showCreateItemTypes, so the chosen item comes
	 * back to set() under this type.
	 */
	private static final short CREATE_ITEM_SCREEN_SET_TYPE = -3;

	/**
	 * Stays the sentinel until a "gcci" reply parses a real cup; select() compares against it by
	 * identity and ignores every row until then.
	 */
	private ChallengeCup cup = ChallengeCup.DEFAULT_CUP;
	
	/**
	 * An empty array means the types have not been fetched yet, so selecting the create row sends
	 * "gccit"; a filled array is shown again without a request.
	 */
	private Item[] createItemTypes = new Item[0];

	// Menus
	private final RMenu attackMenu = menuHandler.createMenu(new String[] { "Использовать старый состав", "Создать новый состав" });
	/**
	 * handleSelectInMenu tells these menus apart by identity and their items by exact label, so a
	 * changed label here must also be changed there.
	 */
	private final RMenu defenseMenu = menuHandler.createMenu(new String[] { "Создать новую", "Изменить текущую" });

	// Forms
	private final RTextForm placeForm = new RTextForm(3, "Место в рейтинге");

	// Other
	private static final short ITEM_PARTICLES_COST = 1000;


	public ChallengeCupScreen(ScreenContext context) {
		super(context);
	}


	@Override
	public void set(final short setType, final Object setData) {
		// The cast runs before any branch, so every caller must pass an RList or null; type 1 does
		// not read the list.
		RList list = (RList) setData;

		if (setType == 1) {
			// The reply goes to parseChallengeCupInfo, which replaces cup and rebuilds the rows.
			serverConnection.sendRequest("gcci");

		} else if (setType == SELECT_DEFENSE_UNITS_SCREEN_SET_TYPE) {
			int unitsCount = list.size();
			Unit[] units = new Unit[unitsCount];

			// The unit chooser (screen 46) returns the chosen Unit objects in the order chosen.
			for (int i = 0; i < unitsCount; i++) {
				units[i] = (Unit) list.get(i);
			}

			// The unit array is wrapped as the single element of the list sent to the defense
			// units screen.
			RList unitsData = new RList(1);
			unitsData.add(units);

			screensHandler.set(ScreenType.CC_DEFENSE_UNITS, (short) 1, unitsData, true);

		} else if (setType == SELECT_ATTACK_UNITS_SCREEN_SET_TYPE) {
			int size = list.size();
			int[] ids = new int[size];

			// For example, chosen units with ids 5 and 8 give {5, 8}; a non-empty array makes
			// startNewAttack send "uou" as false.
			for (int i = 0; i < size; i++) {
				ids[i] = ((Unit) list.get(i)).id;
			}

			startNewAttack(ids);

		} else if (setType == CREATE_ITEM_SCREEN_SET_TYPE) {
			// The check uses the local count: with 900 particles no request is sent. The count
			// drops only when the "crcci" reply arrives.
			if (cup.gotParticlesCount < ITEM_PARTICLES_COST) {
				infoBox.setInfo("Недостаточно частиц Востока");

			} else {
				Item item = (Item) list.get(0);
				RequestParams params = new RequestParams("crcci");
				params.add("id", item.id);
				serverConnection.sendRequest(params);
			}
		}
	}

	@Override
	public void handleServerResponse(final ResponseData response, final String requestType) {
		if (requestType == "gcci") {
			parseChallengeCupInfo(response);

		} else if (requestType == "gccit") {
			parseChallengeCupItemTypes(response);

		} else if (requestType == "crcci") {
			// The local total is reduced by the same cost that was checked, e.g. 2500 becomes
			// 1500, and the rows are rebuilt so the particle row shows it.
			cup.gotParticlesCount -= ITEM_PARTICLES_COST;
			infoBox.setInfo("Успешно сделано");
			updateRows();

		} else if (requestType == "cccd" || requestType == "ccccd") {
			// The map shows the started room; defense responses pass 8 and attack or place
			// responses pass 9 after its coordinates.
			parseStartedRoomInfo(response, 8);

		} else if (requestType == "sncca" || requestType == "ccca" || requestType == "succd") {
			parseStartedRoomInfo(response, 9);
		}
	}

	@Override
	public void handleClickedBottomButton(final short buttonNumber) {
		// Button 1 runs the base selection on the current row; button 2 drops the cached item
		// types, so the next visit fetches them again.
		if (buttonNumber == 1) {
			super.select();

		} else if (buttonNumber == 2) {
			createItemTypes = new Item[0];
			screensHandler.goBack();
		}
	}

	@Override
	public void acceptForm(final RTextForm form) {
		// Place form
		if (form == placeForm) {
			final int place = placeForm.getFieldInt(0);

			// Zero, negative values and the player's own place are rejected; with own place 4,
			// entering 7 sends "succd" with pl 7, and its reply opens the map with 9.
			if (place > 0 && place != cup.placeInRating) {
				final RequestParams params = new RequestParams("succd");
				params.add("pl", place);
				serverConnection.sendRequest(params);

			} else {
				infoBox.setInfo("Недопустимое значение");
			}
		}
	}

	@Override
	public void handleSelectInMenu(final RMenu menu, final String item) {
		// Defense menu
		if (menu == defenseMenu) {
			if (item.equals("Создать новую")) {
				createNewDefense();
	
			} else if (item.equals("Изменить текущую")) {
				serverConnection.sendRequest("ccccd");
			}
			
		// Attack menu
		} else if (menu == attackMenu) {
			if (item.equals("Использовать старый состав")) {
				// An empty id array makes startNewAttack send "uou" as true with no ids.
				startNewAttack(new int[0]);
	
			} else if (item.equals("Создать новый состав")) {
				createNewAttack();
			}
		}
	}
	
	@Override
	public HeaderConfig getHeaderConfig() {
		return new HeaderConfig("Кубок Вызова", true);
	}


	@Override
	protected void select(final int selectedIndex, final String component) {
		if (cup == ChallengeCup.DEFAULT_CUP) {
			return;
		}

		// Component names are the row labels set in updateRows, so the two must stay identical.
		if (component.equals("Место в рейтинге")) {
			final short ratingType = RatingScreen.getRatingType("Рейтинг Кубка Вызова");
			final RList data = new RList(2);
			data.add(ratingType);
			data.add(gameState.userName);
			screensHandler.set(ScreenType.RATING, RatingScreen.FIND_PLAYER_SCREEN_SET_TYPE, data, true);

		} else if (component.equals("Продолжить атаку")) {
			serverConnection.sendRequest("ccca");

		} else if (component.equals("Сразиться за")) {
			// Gold is checked locally against the cup's attack cost before any menu or chooser
			// opens.
			if (gameState.gold < cup.attackCost) {
				infoBox.setInfo("Недостаточно золота");
			} else {
				if (cup.hasPreviousAttacks) {
					menuHandler.setMenu(attackMenu);

				} else {
					createNewAttack();
				}
			}

		} else if (component.equals("Организовать оборону")) {
			// No defense of any kind opens the unit chooser, a started defense is resumed with
			// "cccd", and an existing finished defense offers the create or change menu.
			if (!cup.hasDefense && !cup.hasStartedDefense) {
				createNewDefense();
				
			} else if (cup.hasStartedDefense) {
				serverConnection.sendRequest("cccd");
				
			} else {
				menuHandler.setMenu(defenseMenu);
			}

		} else if (component.equals("Создать вещь Востока")) {
			if (createItemTypes.length == 0) {
				serverConnection.sendRequest("gccit");
			} else {
				showCreateItemTypes();
			}

		} else if (component.equals("Показать оборону игрока")) {
			formsHandler.setForm(placeForm);

		} else if (component.equals("История атак и оборон")) {
			screensHandler.set(ScreenType.CC_ATTACKS_HISTORY);
		}
	}


	private void createNewAttack() {
		// Only the maximum unit count comes from the cup; the data list order is code, set type
		// for the result, null, then limits.
		final SelectUnitsLimits limits = new SelectUnitsLimits(cup.attackMaxUnitsCount, 0, 0, true);
		final RList data = new RList(4);
		data.add(52);
		data.add(-1);
		data.add(null);
		data.add(limits);
		screensHandler.set((short) 46, (short) 8, data, true);
	}

	private void createNewDefense() {
		SelectUnitsLimits limits = new SelectUnitsLimits(cup.defenseMaxUnitsCount, 0, 0, true);
		RList data = new RList(4);
		data.add(52);
		data.add(-2);
		data.add(null);
		data.add(limits);
		screensHandler.set((short) 46, (short) 8, data, true);
	}

	private void parseChallengeCupInfo(final ResponseData response) {
		cup = ChallengeCup.parse(response);

		// Update rows
		updateRows();
	}

	private void updateRows() {
		// The rows are rebuilt from scratch on every call, so all of them reflect the current cup
		// fields.
		final RList rows = new RList();

		rows.add(new RLabeledIntComponent("Место в рейтинге", cup.placeInRating));

		// A started attack replaces the fight row. Otherwise the fight row appears only with a
		// defense and a place above first; at place 5 it offers place 4.
		if (cup.hasStartedAttack) {
			rows.add(new RStringComponent("Продолжить атаку"));

		} else if (cup.placeInRating > 1 && cup.hasDefense) {
			RElementsList elements = new RElementsList();
			elements.addString("Сразиться за");
			elements.addSpacePadding();
			elements.addInt(cup.placeInRating - 1);
			elements.addSpacePadding();
			elements.addString("место");
			elements.addSpacePadding();
			elements.addString("(" + cup.attackCost);
			elements.addRowCenterImage(Images.gold);
			elements.addString(")");
			rows.add(new RCustomComponent("Сразиться за", elements));
		}

		rows.add(new RStringComponent("Организовать оборону"));
		rows.add(new RLabeledIntComponent("Собрано частиц", cup.gotParticlesCount));
		rows.add(new RStringComponent("Создать вещь Востока"));

		// This row is hidden while an attack is running and shown only to users of type 2.
		if (!cup.hasStartedAttack && gameState.hasUserType(2)) {
			rows.add(new RStringComponent("Показать оборону игрока"));
		}

		if (cup.hasDefense) {
			rows.add(new RStringComponent("История атак и оборон"));
		}

		setComponents(rows);
	}

	private void startNewAttack(int[] ids) {
		RequestParams params = new RequestParams("sncca");
		params.add("ids", ids);
		params.add("uou", ids.length == 0); // Use old units
		serverConnection.sendRequest(params);
	}

	private void parseChallengeCupItemTypes(ResponseData response) {
		// One byte gives the item count, then that many items are parsed in order from the same
		// reply before the list is shown.
		createItemTypes = new Item[response.getByte()];

		for (int i = 0; i < createItemTypes.length; i++) {
			createItemTypes[i] = ItemParser.parse(response);
		}

		showCreateItemTypes();
	}

	private void showCreateItemTypes() {
		// The list order is items, confirm config, title, then button text; the chosen item
		// returns to set() as CREATE_ITEM_SCREEN_SET_TYPE.
		final RList list = new RList(4);
		list.add(createItemTypes);
		list.add(new ConfirmScreenConfig(ScreenType.CHALLENGE_CUP, CREATE_ITEM_SCREEN_SET_TYPE));
		list.add("Выберите тип вещи");
		list.add("Создать вещь за 1000 частиц Востока");
		screensHandler.set(ScreenType.SELECT_FROM_LIST, (short) 1, list, true);
	}

	private void parseStartedRoomInfo(final ResponseData response, final int screenToGo) {
		// The coordinates of the started room and the follow-up value are passed together to the
		// global map.
		final Coordinates coords = gameStateParser.parseStartedRoomInfo(response, false, true);
		final RList list = new RList(2);
		list.add(coords);
		list.add(screenToGo);
		screensHandler.set(ScreenType.GLOBAL_MAP, (short) 11, list, false);
	}
}
