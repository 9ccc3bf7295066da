package wte.challenge_cup;

import wte.server_connection.ResponseData;

/**
 * Reads one attacks history record and moves the shared response forward.
 */
public class ChallengeCupAttackParser {
	
	/**
	 * Layout: string attacker name, string defender name, unsigned short place fought for, won
	 * flag byte, string time.
	 */
	public static ChallengeCupAttack parse(ResponseData responseData) {
		ChallengeCupAttack attack = new ChallengeCupAttack();
		attack.attackerName = responseData.getString();
		attack.defenderName = responseData.getString();
		attack.place = responseData.getUnsignedShort();
		attack.isWon = responseData.getBoolean();
		attack.timeStr = responseData.getString();
		return attack;
	}
	
}
