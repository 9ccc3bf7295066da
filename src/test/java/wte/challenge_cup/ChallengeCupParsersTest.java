/*
 * Checks that a challenge cup record and then an attack-history record are read from one
 * ResponseData stream, with the attack parser continuing where ChallengeCup.parse stopped; the
 * empty stream afterwards shows that neither read went too far.
 */
package wte.challenge_cup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import wte.server_connection.ResponseData;
import wte.server_connection.ResponseDataWriter;

public class ChallengeCupParsersTest {

    @Test
    public void cupInfoAndAttacksHistoryAreRead() {
        ResponseData data = new ResponseDataWriter()
                .s(3).i(500).b(5).b(7).i(1200).b(1).b(0).b(1).b(0)
                .t("Атакующий").t("Защитник").s(2).b(1).t("10:00")
                .toResponseData();

        ChallengeCup cup = ChallengeCup.parse(data);
        ChallengeCupAttack attack = ChallengeCupAttackParser.parse(data);
        assertFalse(data.hasMoreData());

        // A parsed cup is a new object, not the shared DEFAULT_CUP.
        assertNotSame(ChallengeCup.DEFAULT_CUP, cup);
        assertEquals(3, cup.placeInRating);
        assertEquals(500, cup.attackCost);
        assertEquals(5, cup.attackMaxUnitsCount);
        assertEquals(7, cup.defenseMaxUnitsCount);
        assertEquals(1200, cup.gotParticlesCount);
        // The four flags follow the written bytes 1, 0, 1, 0 in this order.
        assertTrue(cup.hasDefense);
        assertFalse(cup.hasPreviousAttacks);
        assertTrue(cup.hasStartedAttack);
        assertFalse(cup.hasStartedDefense);
        assertEquals("Атакующий", attack.attackerName);
        assertEquals("Защитник", attack.defenderName);
        assertEquals(2, attack.place);
        assertTrue(attack.isWon);
        assertEquals("10:00", attack.timeStr);
    }
}
