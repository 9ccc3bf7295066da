/*
 * Lets the user adjust how many of each chosen unit to send to the clan room, then sends them. set
 * type 1 takes the ClanRoomUnit array built by ClanRoomScreen and shows it. Tapping a row opens
 * unitCountForm for that entry, and accepting the form stores a positive count on it. The bottom
 * button asks for confirmation with the total cost, and the confirmed action checks gold and sends
 * "sucr". The reply deducts the cost and opens the room on the global map.
 */
package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;

import wte.common.Coordinates;
import wte.header.HeaderConfig;
import wte.rooms.ClanRoomHelper;
import wte.rooms.ClanRoomUnit;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class ClanRoomUnitsScreen extends OldScrollableScreen {	
	private static final short SEND_UNITS_ACTION_TYPE = 1;
	
	/**
	 * select indexes this array by row index, so the rows must keep the array's order.
	 */
	private ClanRoomUnit[] roomUnits;
	/**
	 * Row last tapped; acceptForm writes the new count into this entry.
	 */
	private ClanRoomUnit selectedRoomUnit;
	
	private final RTextForm unitCountForm = new RTextForm(2, "Количество");
		
	public ClanRoomUnitsScreen(ScreenContext context) {
		super(context);
	}
	
	public void set(short setType, Object data) {
		RList list = (RList)data;
		
		if(setType == 1)
			setComponents(roomUnits = (ClanRoomUnit[])list.get(0));
	}
	
	public void handleServerResponse(ResponseData data, String requestType) {
		if(requestType == "sucr") {
			// The cost is recomputed from the current counts, the same total that was checked
			// before sending.
			gameState.gold -= getRoomUnitsTotalCost();
			
			parseAndShowRoom(data);
		}
	}
	
	public void handleClickedBottomButton(short button) {
		if(button == 1)
			infoBox.setConfirmation("Отправить юнитов за " + getRoomUnitsTotalCost() + " :gold ", SEND_UNITS_ACTION_TYPE);
		else if(button == 2)
			screensHandler.goBack();
	}
	
	public void acceptForm(RTextForm form) {
		if(form == unitCountForm) {
			int count = form.getFieldInt(0);
			
			// Zero and negative values are refused, and the entry keeps its previous count.
			if(count <= 0) {
				infoBox.setInfo("Недопустимое значение");
				return;
			}
			
			selectedRoomUnit.count = count;
		}
	}
	
	public void handleConfirmedAction(short actionType) {
		if(actionType == SEND_UNITS_ACTION_TYPE) {
			// Example: counts 2, 1 and 4 cost 70 gold, so with 60 gold nothing is sent.
			if(gameState.gold < getRoomUnitsTotalCost()) {
				infoBox.setInfo("Недостаточно золота");
				return;
			}
			
			// Index i of both arrays describes the same unit, matching the order of roomUnits.
			int[] unitIds = new int[roomUnits.length];
			int[] unitCounts = new int[roomUnits.length];
			
			for(int i = 0; i < roomUnits.length; i++) {
				unitIds[i] = roomUnits[i].unit.id;
				unitCounts[i] = roomUnits[i].count;
			}
			
			RequestParams request = new RequestParams("sucr");
			request.add("un", unitIds);
			request.add("cs", unitCounts);
			
			serverConnection.sendRequest(request);
		}
	}
	
	public HeaderConfig getHeaderConfig() {
		return new HeaderConfig("Юниты", true);
	}
	
	protected void select(int index, String itemText) {
		selectedRoomUnit = roomUnits[index];
		
		unitCountForm.setFieldValue(0, selectedRoomUnit.count);
		formsHandler.setForm(unitCountForm);
	}
	
	private int getRoomUnitsTotalCost() {
		int count = 0;
		
		for(int i = 0; i < roomUnits.length; i++)
			count += roomUnits[i].count;
		
		// each unit costs 10 gold
		return count * 10;
	}
	
	private void parseAndShowRoom(ResponseData data) {
		Coordinates coordinates = ClanRoomHelper.parseRoomInfo(data, gameState, gameStateParser);
		
		RList list = new RList(1);
		list.add(coordinates);
	
		screensHandler.set(ScreenType.GLOBAL_MAP, (short)11, list, false);
	}
}
