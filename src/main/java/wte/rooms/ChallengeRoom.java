package wte.rooms;

/**
 * The challenge level of a challenge room (room class 7).
 */
public class ChallengeRoom {
	
	public final int level;
	
	public ChallengeRoom(int level) {
		this.level = level;
	}
	
}
