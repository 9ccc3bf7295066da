/*
 * Screen for changing a unit's type in exchange for coins of the East. set receives the unit and
 * sends "grut" to ask the server which types it may take, and the reply fills the list. Picking a
 * type asks for confirmation, and confirming sends "reed". That reply carries the changed unit,
 * which replaces the old one in the map state before the screen goes back.
 */
package wte.units.reeducation;

import regent3000.core.RList;

import wte.header.HeaderConfig;
import wte.map.state.MapStateUnitHelper;
import wte.screen.ScreenContext;
import wte.screens.OldScrollableScreen;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.units.Unit;
import wte.units.UnitParser;
import wte.units.UnitTypeHelper;

public class ReeducationScreen extends OldScrollableScreen {
	/**
	 * Serves both as the set type that opens the screen and as the confirmation action id.
	 */
	private static final short REEDUCATE_UNIT_ACTION_TYPE = 1;
	
	private ReeducationUnitType[] reeducationUnitTypes = new ReeducationUnitType[0];
	private ReeducationUnitType selectedReeducationUnitType;
	private Unit unit;

	
	public ReeducationScreen(ScreenContext screenContext) {
		super(screenContext);
	}
	
	
	public void set(short setType, Object actionData) {
		RList dataList = (RList)actionData;
		
		if (setType == REEDUCATE_UNIT_ACTION_TYPE) {
			// The first element of the list must be a Unit; it is kept for the cost and for both
			// requests.
			this.unit = (Unit)dataList.get(0);

			RequestParams requestParams = new RequestParams("grut");
			requestParams.add("uid", unit.id);
			
			serverConnection.sendRequest(requestParams);
		}
	}
	
	
	public void handleServerResponse(ResponseData responseData, String requestType) {
		if (requestType == "grut") {
			handleGetReeducationUnitTypesResponse(responseData);
		} else if (requestType == "reed") {
			handleReeducateUnitResponse(responseData);
		}
	}
	
	
	public void handleConfirmedAction(short actionType) {
		if (actionType == REEDUCATE_UNIT_ACTION_TYPE) {
			int cost = getCost(unit.lvl);
			
			// This check runs only on the client; the coins are deducted when the "reed" reply
			// arrives.
			if (gameState.coinsOfEast < cost) {
				infoBox.setInfo("Недостаточно монет Востока");
				return;
			}
			
			RequestParams requestParams = new RequestParams("reed");
			requestParams.add("uid", unit.id);
			requestParams.add("utid", selectedReeducationUnitType.id);
			
			serverConnection.sendRequest(requestParams);
		}
	}
	
	
	public HeaderConfig getHeaderConfig() {
		return new HeaderConfig("Выберите тип юнита", true);
	}
	
	
//--------------------------------------------------
// Внутренняя логика
//--------------------------------------------------
	
	protected void select(int componentIndex, String selectedTag) {
		selectedReeducationUnitType = reeducationUnitTypes[componentIndex];
		
		int cost = getCost(unit.lvl);
		String question = "Изменить тип юнита на " + selectedReeducationUnitType.name + " за " + cost + " :east ";
		infoBox.setConfirmation(question, REEDUCATE_UNIT_ACTION_TYPE);
	}
	

	private void handleGetReeducationUnitTypesResponse(ResponseData responseData) {
		// Reply layout is a count byte followed by one unsigned-byte type id per entry, with names
		// taken from UnitTypeHelper; a zero count shows an empty list.
		reeducationUnitTypes = new ReeducationUnitType[responseData.getByte()];
		
		for (int i = 0; i < reeducationUnitTypes.length; i++) {
			short typeId = responseData.getUnsignedByte();
			String name = UnitTypeHelper.get(typeId).name;
			reeducationUnitTypes[i] = new ReeducationUnitType(typeId, name);
		}
		
		setComponents(reeducationUnitTypes);
	}
	
	
	private void handleReeducateUnitResponse(ResponseData responseData) {
		// The cost comes from the old unit's level, the same value checked before the request was
		// sent.
		gameState.coinsOfEast -= getCost(unit.lvl);
		
		MapStateUnitHelper.remove(gameState, unit);
		
		Unit reeducatedUnit = UnitParser.parse(responseData);
		MapStateUnitHelper.add(gameState, reeducatedUnit);
		
		screensHandler.goBack();
		infoBox.setInfo("Успешно сделано");
	}
	
	
	private static int getCost(int level) {
		// Integer division: level 37 costs 37/10 + 15 = 18, and levels 0 to 9 cost 15.
		return level / 10 + 15;
	}
}
