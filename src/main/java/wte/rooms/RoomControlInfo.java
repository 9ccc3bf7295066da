package wte.rooms;

/**
 * Turn state of the room the user is in. Rooms without turns, such as the global map, have
 * hasTurns false and zero in the other fields.
 */
public class RoomControlInfo {
	
	public boolean hasTurns;
	
	/**
	 * Id of the user whose turn it is.
	 */
	public int turnUserId;
	
	/**
	 * Seconds left in the current turn.
	 */
	public int turnTimeLeft;
	
}
