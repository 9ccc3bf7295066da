package wte.rooms;

import wte.server_connection.ResponseData;

/**
 * Reads one clan land record and moves the shared response forward.
 */
public class ClanLandParser {
	
	/**
	 * Layout, in the field order of ClanLand: int id, string clan name ("" when no clan holds the
	 * land), short x, short y, short crystals.
	 */
	public static ClanLand parse(ResponseData responseData) {
		ClanLand land = new ClanLand();
		land.id = responseData.getInt();
		land.clanName = responseData.getString();
		land.x = responseData.getShort();
		land.y = responseData.getShort();
		land.crystals = responseData.getShort();
		return land;
	}
	
}
