/*
 * Checks the clan parsers against streams built with ResponseDataWriter. Members are read one
 * record at a time from a shared stream, and a clan state reads its treasury, totem and an array
 * of buildings in one call. Each test ends by asserting that the stream is empty, so every written
 * field must be consumed.
 */
package wte.clan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import wte.server_connection.ResponseData;
import wte.server_connection.ResponseDataWriter;

public class ClanParsersTest {

    @Test
    public void membersPageIsReadRecordByRecord() {
        ResponseData data = new ResponseDataWriter()
                .t("Глава").b(1).s(511).coor(12, 7)
                .t("Воин").b(0).s(9).coor(3, 40)
                .toResponseData();

        // Both members come from the same stream, so the second parse starts at the record written
        // second.
        ClanMember leader = ClanMemberParser.parse(data);
        ClanMember member = ClanMemberParser.parse(data);
        assertFalse(data.hasMoreData());

        assertEquals("Глава", leader.name);
        assertTrue(leader.isLeader);
        assertEquals(511, leader.rights);
        // coor(12, 7) comes back formatted with X first, then Y.
        assertEquals("X:12 Y:7", leader.getPlayerCoorString());
        assertFalse(member.isLeader);
        assertEquals(9, member.rights);
        assertEquals("X:3 Y:40", member.getPlayerCoorString());
    }

    @Test
    public void clanStateHoldsTreasuryTotemAndBuildings() {
        ResponseData data = new ResponseDataWriter()
                .i(1500).i(20).b(2).b(2)
                .b(1).t("Казарма").b(3).b(1).i(15).i(20).i(700)
                .b(5).t("Тотем").b(0).b(2).i(0).i(5).i(0)
                .toResponseData();

        ClanState state = ClanState.parse(data);
        assertFalse(data.hasMoreData());

        assertEquals(1500, state.treasuryGold);
        assertEquals(20, state.treasuryCrystals);
        assertEquals(2, state.totemType);
        assertEquals(2, state.buildings.length);
        ClanBuilding barracks = state.buildings[0];
        assertEquals("Казарма", barracks.getName());
        // The building's fields follow the written order after its name: level 3, cost type 1,
        // current value 15, next-level value 20.
        assertEquals(3, barracks.level);
        assertEquals(1, barracks.costType);
        assertEquals(15, barracks.currentValue);
        assertEquals(20, barracks.nextLevelValue);
        assertTrue(barracks.canBeUpgraded());
        // A building with no next-level cost has no further level.
        assertEquals(5, state.buildings[1].type);
        assertFalse(state.buildings[1].canBeUpgraded());
    }
}
