/*
 * Shows the castle's buildings, followed by total income, unit expenses, net income and a paid
 * rename option, all in one scrollable list. set type 1 sends a "gcin" request. parseCastleInfo
 * turns the response into CastleBuilding objects, and setScreenMenu builds the list from them.
 * Choosing a building opens its screen. Renaming goes from the coin check to a form, then a
 * confirmation, then a "reca" request; the new name is applied only after the server responds.
 * historyBack rebuilds the list from the cached data without a new request.
 */
package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.component.RCustomComponent;
import regent3000.drawing.component.RElementsList;

import wte.castle.CastleBuilding;
import wte.common.Images;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class CastleScreen extends OldScrollableScreen {
	
	private static final short RENAME_CASTLE_ACTION_TYPE = 1;
	
	/**
	 * Starts empty so setScreenMenu and select work before the first response arrives.
	 */
	private CastleBuilding[] buildings = new CastleBuilding[0];
	private int castleIncome;
	private int unitsTotalExpenses;
	private final RTextForm renameCastleForm = new RTextForm(25, "Название замка");
	/**
	 * Holds the name from acceptForm until the "reca" response applies it to the game state.
	 */
	private String newCastleName;
	
	private static final String CASTLE_TOTAL_INCOME_STR = "Общий доход замка";
	private static final String CASTLE_UNITS_EXPENSES_STR = "Расходы на войска";
	private static final String SUMMARY_INCOME_STR = "Итоговый доход";
	private static final String RENAME_CASTLE_STR = "Переименовать замок";
	
	/**
	 * Coins of the East needed to rename; checked in select and shown in the rename row and the
	 * confirmation.
	 */
	private static final short RENAME_CASTLE_COINS_OF_EAST_COST = 5;
	
	public CastleScreen(ScreenContext context) {
		super(context);
	}

	@Override
	public void set(short setType, Object value) {
		if (setType == 1) {
			scrollableScreenParams.resetPointer = false;
			serverConnection.sendRequest("gcin");
		}
	}

	@Override
	public void historyBack() {
		setScreenMenu();
	}

	@Override
	public void handleServerResponse(
			ResponseData responseData, 
			String requestType) {
		
		if (requestType == "gcin") {
			parseCastleInfo(responseData);
		}
		else if (requestType == "reca") {
			// The name is taken from newCastleName because the response carries only the new coin
			// balance.
			gameState.castleName = newCastleName;
			if (gameState.objectsOnMap.contains(gameState.roomId, gameState.castleCoor)) {
				gameState.objectsOnMap.get(gameState.roomId, gameState.castleCoor).customName = newCastleName;
			}
			
			gameState.coinsOfEast = responseData.getShort();
			
			infoBox.setInfo("Успешно сделано");
		}
	}

	@Override
	protected void select(int index, String text) {
		// Buildings are added to the list first, so any index below their count is a building;
		// later rows are matched by text, and the summary rows do nothing.
		if (index < buildings.length) {
			// A one-item list with the building as its first element, the form that
			// CastleBuildingScreen.set expects for type 1.
			RList data = new RList(1);
			data.add(buildings[index]);
			
			screensHandler.set(
				ScreenType.CASTLE_BUILDING, 
				(short) 1, 
				data, 
				true);
		}
		else if (text.equals(RENAME_CASTLE_STR)) {
			// The form is not opened without enough coins; for example, 3 coins against a cost of
			// 5 shows an error.
			if (RENAME_CASTLE_COINS_OF_EAST_COST > gameState.coinsOfEast) {
				infoBox.setInfo("Недостаточно монет Востока");
				return;
			}
			
			// Prefills the form with the current name so the player can edit it.
			renameCastleForm.setFieldText(0, gameState.castleName);
			formsHandler.setForm(renameCastleForm);
		}
	}
	
	@Override
	public void acceptForm(RTextForm form) {
		if (form == renameCastleForm) {
			newCastleName = renameCastleForm.getFieldText(0);
			
			final String message = 
				RENAME_CASTLE_STR + " в \"" + newCastleName + "\" за " +
				RENAME_CASTLE_COINS_OF_EAST_COST + " :east ";
			
			infoBox.setConfirmation(
				message, 
				RENAME_CASTLE_ACTION_TYPE);
		}
	}
	
	@Override
	public void handleConfirmedAction(short type) {
		if (type == RENAME_CASTLE_ACTION_TYPE) {
			RequestParams params = new RequestParams("reca");
			params.encodeAndAdd("n", newCastleName);
			
			serverConnection.sendRequest(params);
		}
	}
	
	@Override
	public HeaderConfig getHeaderConfig() {
		final String coords = "X:" + gameState.castleCoor.x + 
							  " Y:" + gameState.castleCoor.y;
		
		// With an empty name the header shows only coordinates, for example "X:12 Y:7".
		final String text = 
			gameState.castleName.equals("") ?
			coords :
			gameState.castleName + " " + coords;
		
		return new HeaderConfig(text, true);
	}
	
	private void parseCastleInfo(ResponseData responseData) {
		// The fields are read in a fixed order: income, expenses, base values, next-level values,
		// per-building expenses, then per-building income.
		castleIncome = responseData.getUnsignedShort();
		unitsTotalExpenses = responseData.getUnsignedShort();
		
		// Each call reads six values, so six CastleBuilding objects are built; the first call
		// gives base values and the second gives next-level values.
		final int[] buildingsBaseValues = parseBuildingsValues(responseData);
		final int[] buildingsNextLevelValues = parseBuildingsValues(responseData);
		
		buildings = new CastleBuilding[buildingsBaseValues.length];
		
		final int[] buildingsUnitExpensesPerTurn = new int[buildings.length];
		for (int i = 0; i < buildings.length; ++i) {
			buildingsUnitExpensesPerTurn[i] = responseData.getUnsignedShort();
		}
		
		// Income is read as a signed short, while expenses are read as unsigned shorts.
		final int[] buildingsIncomePerTurn = new int[buildings.length];
		for (int i = 0; i < buildings.length; ++i) {
			buildingsIncomePerTurn[i] = responseData.getShort();
		}
		
		for (int i = 0; i < buildings.length; ++i) {
			// The loop index serves as the building type, which CastleBuildingScreen uses to index
			// descriptions and gameState.buildings.
			buildings[i] = new CastleBuilding(
				gameState,
				i,						
				gameState.buildings[i],
				buildingsBaseValues[i],				
				buildingsNextLevelValues[i],			
				buildingsIncomePerTurn[i],				
				buildingsUnitExpensesPerTurn[i]
			);
		}
		
		setScreenMenu();		
	}
	/**
	 * Position i in the returned array belongs to building type i; the third value is read as a
	 * short and the others as bytes.
	 */
	private int[] parseBuildingsValues(ResponseData responseData) {
		return new int[] {
			responseData.getByte(),
			responseData.getByte(),
			responseData.getShort(),
			responseData.getByte(),
			responseData.getByte(),
			responseData.getByte()
		};
	}
	private void setScreenMenu() {
		final RList list = new RList();
		
		for (int i = 0; i < buildings.length; ++i) {
			list.add(buildings[i]);
		}
		
		final RElementsList incomeElements = new RElementsList();
		incomeElements.addLabeledInt(CASTLE_TOTAL_INCOME_STR, castleIncome);
		incomeElements.addRowCenterImage(Images.gold);
		list.add(new RCustomComponent(CASTLE_TOTAL_INCOME_STR, incomeElements));
		
		final RElementsList expensesElements = new RElementsList();
		expensesElements.addLabeledInt(CASTLE_UNITS_EXPENSES_STR, unitsTotalExpenses);
		expensesElements.addRowCenterImage(Images.gold);
		list.add(new RCustomComponent(CASTLE_UNITS_EXPENSES_STR, expensesElements));
		
		final RElementsList summaryElements = new RElementsList();
		// Net income is total income minus expenses, for example 120 − 45 = 75, and it can be
		// negative.
		summaryElements.addLabeledInt(SUMMARY_INCOME_STR, castleIncome - unitsTotalExpenses);
		summaryElements.addRowCenterImage(Images.gold);
		list.add(new RCustomComponent(SUMMARY_INCOME_STR, summaryElements));
		
		final RElementsList renameCastleElements = new RElementsList();
		renameCastleElements.addString(RENAME_CASTLE_STR);
		renameCastleElements.addSpacePadding();
		renameCastleElements.addInt(RENAME_CASTLE_COINS_OF_EAST_COST);
		renameCastleElements.addRowCenterImage(Images.coinOfEast);
		// The component text is RENAME_CASTLE_STR, the text that select matches.
		list.add(new RCustomComponent(RENAME_CASTLE_STR, renameCastleElements));
		
		setComponents(list);
	}
	
}
