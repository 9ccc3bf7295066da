package wte.rooms;

import regent3000.core.RList;

import wte.common.Coordinates;
import wte.common.GameStateParser;
import wte.screen.ScreenType;
import wte.screen.ScreensHandler;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.units.SelectUnitsLimits;

/**
 * Is handed between the rooms list (58), room types (59) and room info (60) screens of one room
 * class. It keeps the list context, routes the replies that may open any of them, opens the unit
 * chooser and enters a started room. Like ArenaScreensSwitcher does for arenas.
 */
public class RoomsHandler {
	
	private static final byte ROOMS_LIST_RESULT = 1;
	private static final byte ROOM_INFO_RESULT = 2;
	private static final byte STARTED_ROOM_RESULT = 3;
	
	private final ScreensHandler screensHandler;
	private final GameStateParser gameStateParser;
	private final int elementsPerPageCount;
	
	public final short roomClass;
	
	/**
	 * The first shown element of the rooms list page, set once that page has arrived.
	 */
	private int place;
	
	public RoomsHandler(ScreensHandler screensHandler, GameStateParser gameStateParser, short roomClass, int elementsPerPageCount) {
		this.screensHandler = screensHandler;
		this.gameStateParser = gameStateParser;
		this.roomClass = roomClass;
		this.elementsPerPageCount = elementsPerPageCount;
	}
	
	public void setPlace(int place) {
		this.place = place;
	}
	
	/**
	 * Adds the rooms list page, "pl" and "c", as the list request sends them, so a reply that
	 * returns to the list shows the same page.
	 */
	public void packListRequestParams(RequestParams requestParams) {
		requestParams.add("pl", place);
		requestParams.add("c", elementsPerPageCount);
	}
	
	/**
	 * The first byte selects where the reply goes: 1 a rooms list page (screen 58), 2 a room's
	 * info (screen 60), 3 a started room the user is in (the room map). The rest of responseData
	 * is passed on unread. Other results change nothing.
	 */
	public void handleResponse(ResponseData responseData) {
		byte result = responseData.getByte();
		if (result == ROOMS_LIST_RESULT) {
			RList list = new RList(1);
			list.add(responseData);
			screensHandler.setWithContext(ScreenType.ROOMS_LIST, (short) 5, list, false);
		} else if (result == ROOM_INFO_RESULT) {
			RList list = new RList(2);
			list.add(responseData);
			list.add(this);
			screensHandler.setWithContext(ScreenType.ROOM_INFO, (short) 5, list, false);
		} else if (result == STARTED_ROOM_RESULT) {
			// The result byte stands where the "stcr" reply has the old room class byte.
			parseStartedRoomInfo(responseData, true);
		}
	}
	
	/**
	 * Reads the started room into the game state and shows it on the map screen at the returned
	 * coordinates. The mana outside the room is kept in manaBackup, as for the other rooms. The
	 * room screens are dropped from the history, because the room can no longer be joined.
	 */
	public void parseStartedRoomInfo(ResponseData responseData, boolean roomClassAlreadyReceived) {
		Coordinates coordinates = gameStateParser.parseStartedRoomInfo(responseData, roomClassAlreadyReceived, true);
		screensHandler.remove(new short[]{ScreenType.ROOMS_LIST, ScreenType.ROOM_TYPES_LIST, ScreenType.ROOM_INFO});
		RList list = new RList(1);
		list.add(coordinates);
		screensHandler.setWithContext(ScreenType.GLOBAL_MAP, (short) 11, list, false);
	}
	
	/**
	 * Opens the unit chooser with no count or level limit.
	 */
	public void selectUnits(short backScreenType, short backSetType) {
		selectUnits(backScreenType, backSetType, new SelectUnitsLimits(0, 0, 0, true));
	}
	
	/**
	 * The chooser gets the same list as from the other screens: the screen and set type to return
	 * to, no return parameters, then the limits. The chosen units come back to that set type.
	 */
	public void selectUnits(short backScreenType, short backSetType, SelectUnitsLimits limits) {
		RList list = new RList(4);
		list.add(backScreenType);
		list.add(backSetType);
		list.add(null);
		list.add(limits);
		screensHandler.set((short) 46, (short) 8, list, true);
	}
	
}
