package wte.rooms;

import wte.server_connection.ResponseData;

/**
 * Reads one room type record and moves the shared response forward.
 */
public class RoomTypeParser {
	
	/**
	 * Layout: unsigned short id, string name, unsigned byte required level.
	 */
	public static RoomType parse(ResponseData responseData) {
		RoomType roomType = new RoomType();
		roomType.id = responseData.getUnsignedShort();
		roomType.name = responseData.getString();
		roomType.altarLevel = responseData.getUnsignedByte();
		return roomType;
	}
	
}
