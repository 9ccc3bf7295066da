package wte.clan;

import wte.common.CoordinatesParser;
import wte.server_connection.ResponseData;

/**
 * Reads one clan member record and moves the shared response forward.
 */
public class ClanMemberParser {
	
	/**
	 * Layout: string name, leader flag byte, unsigned short rights, castle coordinates.
	 */
	public static ClanMember parse(ResponseData responseData) {
		ClanMember member = new ClanMember();
		member.name = responseData.getString();
		member.isLeader = responseData.getBoolean();
		member.rights = responseData.getUnsignedShort();
		member.castleCoor = CoordinatesParser.parse(responseData);
		return member;
	}
	
}
