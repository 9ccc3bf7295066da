package regent3000.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RMathHelperTest {
    @Test
    public void floorRoundsDownAndBitTestsDiffer() {
        // A half-cell shift back from 0 lands one pixel row before it, not on 0.
        assertEquals(-1, RMathHelper.floor(-0.5));

        // has needs the flag's bit; intersects needs any shared bit.
        assertTrue(RMathHelper.has(6, 4));
        assertFalse(RMathHelper.has(6, 1));
        assertTrue(RMathHelper.intersects(4, 38));
        assertFalse(RMathHelper.intersects(1, 38));

        assertEquals(64, RMathHelper.pow(2, 6));
        assertEquals(1, RMathHelper.pow(2, 0));
    }
}
