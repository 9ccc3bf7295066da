package wte.rooms;

import wte.common.Coordinates;
import wte.common.CoordinatesParser;
import wte.common.GameState;
import wte.common.GameStateParser;
import wte.server_connection.ResponseData;

public class ClanRoomHelper {
	
	/**
	 * Reads a clan room reply into the game state and returns the coordinates to show. Like the
	 * mass arena and clan land replies, but the room id comes first: int room id, coordinates, a
	 * mana byte, the user units, then the map around those coordinates.
	 */
	public static Coordinates parseRoomInfo(ResponseData responseData, GameState gameState, GameStateParser gameStateParser) {
		gameState.roomId = responseData.getInt();
		Coordinates coordinates = CoordinatesParser.parse(responseData);
		// The current mana is kept in manaBackup before the room value replaces it.
		gameState.manaBackup = gameState.mana;
		gameState.mana = responseData.getByte();
		gameStateParser.parseUserUnits(responseData);
		gameStateParser.parseMap(responseData, coordinates);
		return coordinates;
	}
	
}
