package wte.rooms;

import wte.server_connection.ResponseData;

/**
 * Reads the room control record embedded in the user state and started room replies.
 */
public class RoomControlInfoParser {
	
	/**
	 * Layout: a turns flag byte; only when it is set, int user id and unsigned short seconds
	 * left follow. So a room without turns takes exactly one zero byte.
	 */
	public static RoomControlInfo parse(ResponseData responseData) {
		RoomControlInfo info = new RoomControlInfo();
		info.hasTurns = responseData.getBoolean();
		if (info.hasTurns) {
			info.turnUserId = responseData.getInt();
			info.turnTimeLeft = responseData.getUnsignedShort();
		}
		return info;
	}
	
}
