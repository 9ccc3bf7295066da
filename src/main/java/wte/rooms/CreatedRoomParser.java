package wte.rooms;

import wte.server_connection.ResponseData;

/**
 * Reads one created room record and moves the shared response forward.
 */
public class CreatedRoomParser {
	
	/**
	 * Layout: int id, string room name, string creator name, unsigned byte max users, unsigned
	 * byte required level, string creation time. The user names are not in the record.
	 */
	public static CreatedRoom parse(ResponseData responseData) {
		CreatedRoom room = new CreatedRoom();
		room.id = responseData.getInt();
		room.roomName = responseData.getString();
		room.creatorName = responseData.getString();
		room.usersMaxCount = responseData.getUnsignedByte();
		room.altarLevel = responseData.getUnsignedByte();
		room.creationTimeStr = responseData.getString();
		return room;
	}
	
}
