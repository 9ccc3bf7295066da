/*
 * SmithyUpgradeParser.parse reads one upgrade per call: byte level, byte value, byte next-level
 * value, then an int cost. The test shows the type follows the index argument, with 0 giving 1 and
 * 1 giving 2. Both records are consumed completely.
 */
package wte.smithy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import wte.server_connection.ResponseData;
import wte.server_connection.ResponseDataWriter;

public class SmithyUpgradeParserTest {

    @Test
    public void upgradeTypeFollowsItsIndex() {
        // The second record has level 0 and value 0, with a next-level value of 3 costing 100.
        ResponseData data = new ResponseDataWriter()
                .b(2).b(4).b(6).i(800)
                .b(0).b(0).b(3).i(100)
                .toResponseData();

        SmithyUpgrade attack = SmithyUpgradeParser.parse(data, 0, (short) 3);
        SmithyUpgrade defense = SmithyUpgradeParser.parse(data, 1, (short) 3);
        assertFalse(data.hasMoreData());

        assertEquals(1, attack.type);
        assertEquals(2, attack.level);
        assertEquals(4, attack.value);
        assertEquals(6, attack.nextLevelValue);
        assertEquals(800, attack.nextLevelCost);
        assertEquals(2, defense.type);
        assertEquals(3, defense.nextLevelValue);
        assertEquals(100, defense.nextLevelCost);
    }
}
