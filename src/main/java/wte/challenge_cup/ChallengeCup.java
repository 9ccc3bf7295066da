package wte.challenge_cup;

import wte.server_connection.ResponseData;

/**
 * The user's state in the Challenge Cup, from the "gcci" reply.
 */
public class ChallengeCup {
	
	/**
	 * Held by the screen until the first reply is parsed; the screen tells it apart by identity.
	 */
	public static final ChallengeCup DEFAULT_CUP = new ChallengeCup();
	
	public int placeInRating;
	public int attackCost;
	public int attackMaxUnitsCount;
	public int defenseMaxUnitsCount;
	public int gotParticlesCount;
	public boolean hasDefense;
	public boolean hasPreviousAttacks;
	public boolean hasStartedAttack;
	public boolean hasStartedDefense;
	
	/**
	 * Layout: unsigned short place in rating, int attack cost (gold), unsigned byte attack and
	 * defense max unit counts, int particles collected, then the defense, previous attacks,
	 * started attack and started defense flags.
	 */
	public static ChallengeCup parse(ResponseData responseData) {
		ChallengeCup cup = new ChallengeCup();
		cup.placeInRating = responseData.getUnsignedShort();
		cup.attackCost = responseData.getInt();
		cup.attackMaxUnitsCount = responseData.getUnsignedByte();
		cup.defenseMaxUnitsCount = responseData.getUnsignedByte();
		cup.gotParticlesCount = responseData.getInt();
		cup.hasDefense = responseData.getBoolean();
		cup.hasPreviousAttacks = responseData.getBoolean();
		cup.hasStartedAttack = responseData.getBoolean();
		cup.hasStartedDefense = responseData.getBoolean();
		return cup;
	}
	
}
