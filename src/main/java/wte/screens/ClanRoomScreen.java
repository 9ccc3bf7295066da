/*
 * Shows the clan room menu and drives its actions. set type 1 draws the menu at once, asks "gclri"
 * for the item counts, and redraws when they arrive. Sending units opens the unit chooser; the
 * picked units come back through set type -1, are wrapped as ClanRoomUnit entries and are
 * forwarded to the clan room units screen. Entering the room ("shcr") opens the global map at the
 * parsed coordinates, and restarting goes through a confirmation before "recr" is sent. The item
 * count form is checked against itemsCountForRoom, and the new count is applied only once "siclk"
 * is acknowledged.
 */
package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.component.RCustomComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.component.RLabeledStringComponent;
import regent3000.drawing.component.RStringComponent;

import wte.common.Coordinates;
import wte.common.Images;
import wte.header.HeaderConfig;
import wte.rooms.ClanRoomHelper;
import wte.rooms.ClanRoomUnit;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.units.SelectUnitsLimits;
import wte.units.Unit;

public class ClanRoomScreen extends OldScrollableScreen {
	private static final short RESTART_ROOM_ACTION_TYPE = 1;
	private static final short SELECT_UNITS_SCREEN_SET_TYPE = -1;
	
	/**
	 * Filled from signed bytes of the "gclri" reply and shown as "given/total" in the items row.
	 */
	private int itemsCountToLuciferKiller = 0;
	private int itemsCountForRoom = 0;
	/**
	 * Count sent with the last "siclk" request, held until that reply arrives.
	 */
	private int savedValue;
	
	private final RTextForm itemsCountForm = new RTextForm(2, "Количество");
	
	public ClanRoomScreen(ScreenContext context) {
		super(context);
	}
	
	public void set(short setType, Object data) {
		RList list = (RList)data;
		
		if(setType == 1) {
			// The menu is drawn with the current counts, zero on first open, before the request
			// goes out, so the screen is not empty while waiting.
			setComponents();
			serverConnection.sendRequest("gclri");
		}
		else if(setType == SELECT_UNITS_SCREEN_SET_TYPE) {
			ClanRoomUnit[] roomUnits = new ClanRoomUnit[list.size()];
			
			// The unit chooser (screen 46) returns the chosen Unit objects in the order chosen.
			for(int i = 0; i < list.size(); i++) {
				roomUnits[i] = new ClanRoomUnit((Unit)list.get(i));
			}
			
			// Reuses list to carry the array as its single element, the shape
			// ClanRoomUnitsScreen.set reads at index 0.
			list = new RList(1);
			list.add(roomUnits);
			
			screensHandler.set(ScreenType.CLAN_ROOM_UNITS, (short)1, list, true);
		}
	}
	
	public void handleServerResponse(ResponseData data, String requestType) {
		if(requestType == "shcr")
			parseClanRoomInfo(data);
		else if(requestType == "recr")
			infoBox.setInfo("Успешно сделано");
		else if(requestType == "gclri") {
			// The room's total is read second, after the count already given.
			itemsCountToLuciferKiller = data.getByte();
			itemsCountForRoom = data.getByte();
			
			setComponents();
		}
		else if(requestType == "siclk") {
			// The count changes only on this acknowledgement, so without the reply the old value
			// stays on screen.
			itemsCountToLuciferKiller = savedValue;
			
			setComponents();
		}
	}
	
	public void acceptForm(RTextForm form) {
		if(form == itemsCountForm) {
			int itemsCount = form.getFieldInt(0);
			
			// Example: with itemsCountForRoom 5, entries 0 to 5 pass, while 6 or -1 are refused
			// without sending any request.
			if(itemsCount < 0 || itemsCount > itemsCountForRoom) {
				infoBox.setInfo("Недопустимое значение");
				return;
			}
			
			savedValue = itemsCount;
			
			RequestParams request = new RequestParams("siclk");
			request.add("ic", itemsCount);
			
			serverConnection.sendRequest(request);
		}
	}
	
	public void handleConfirmedAction(short actionType) {
		if(actionType == RESTART_ROOM_ACTION_TYPE)
			serverConnection.sendRequest("recr");
	}
	
	public HeaderConfig getHeaderConfig() {
		return new HeaderConfig("Клановая комната", true);
	}
	
	protected void select(int index, String itemText) {
		if(itemText.equals("Перейти к комнате"))
			serverConnection.sendRequest("shcr");
		else if(itemText.equals("Отправить юнитов")) {
			RList list = new RList(4);
			list.add(33);
			list.add(-1);
			list.add(null);
			list.add(new SelectUnitsLimits(0, 0, 0, true));
			
			screensHandler.set((short)46, (short)8, list, true);
		}
		else if(itemText.equals("Начать заново"))
			infoBox.setConfirmation("Начать заново", RESTART_ROOM_ACTION_TYPE);
		else if(itemText.equals("Вещи") && gameState.hasUserType(16))
			formsHandler.setForm(itemsCountForm);
	}
	
	private void setComponents() {
		RList componentsList = new RList();
		RElementsList elementsList;
		
		componentsList.add(new RStringComponent("Перейти к комнате"));
		
		elementsList = new RElementsList();
		// The 10 shown matches the per-unit price that ClanRoomUnitsScreen multiplies by when
		// totalling the cost.
		elementsList.addLabeledInt("Отправить юнитов", 10);
		elementsList.addRowCenterImage(Images.gold);
		elementsList.addString("/юнит");
		
		componentsList.add(new RCustomComponent("Отправить юнитов", elementsList));
		componentsList.add(new RStringComponent("Начать заново"));
		
		// Example: counts 2 and 5 give "2/5 убившему Люцифера".
		String text = itemsCountToLuciferKiller + "/" + itemsCountForRoom + " убившему Люцифера";
		componentsList.add(new RLabeledStringComponent("Вещи", text));
		
		setComponents(componentsList);
	}
	
	private void parseClanRoomInfo(ResponseData data) {
		// ClanRoomHelper parses the room reply using gameState and gameStateParser and returns
		// coordinates, which the global map receives as its single list entry with set type 11.
		Coordinates coordinates = ClanRoomHelper.parseRoomInfo(data, gameState, gameStateParser);
		
		RList list = new RList(1);
		list.add(coordinates);
		
		screensHandler.set(ScreenType.GLOBAL_MAP, (short)11, list, false);
	}
}
