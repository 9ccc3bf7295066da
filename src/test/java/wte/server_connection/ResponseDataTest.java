/*
 * Checks ResponseData's readers on bytes masked as the server sends them, where each byte is XORed
 * with its position mod 256. One test covers big-endian integers of one to four bytes, signed and
 * unsigned. The other covers strings in both length forms, Cyrillic text, and a mask that wraps
 * past position 255.
 */
package wte.server_connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ResponseDataTest {
    /**
     * The server's side of the wire: each byte XORed with its position % 256.
     */
    private static ResponseData masked(ByteArrayOutputStream plain) {
        // The array is changed in place; the cast keeps each mask within a byte before the XOR.
        byte[] data = plain.toByteArray();
        for (int position = 0; position < data.length; position++) {
            data[position] ^= (byte) (position % 256);
        }
        return new ResponseData(data);
    }

    private static void write(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) {
            out.write(b);
        }
    }

    @Test
    public void readsBigEndianIntegersOfOneToFourBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 0xC8 reads as 200 unsigned and as -56 signed, and a byte of 1 reads as true.
        write(out, 0xC8, 0xC8, 1);             // getUnsignedByte, getByte, getBoolean
        // 0xFFFE reads as -2 signed and as 65534 unsigned.
        write(out, 0xFF, 0xFE, 0xFF, 0xFE);    // getShort, getUnsignedShort
        write(out, 0x01, 0x02, 0x03);          // getMediumInt
        // 0xFFFFFFFB is -5 as a signed int.
        write(out, 0xFF, 0xFF, 0xFF, 0xFB);    // getInt
        // Three bytes give 0x0004D2 = 1234, and dividing by 100 gives 12.34.
        write(out, 0x00, 0x04, 0xD2);          // getDouble(3, 100)
        ResponseData data = masked(out);

        assertEquals(200, data.getUnsignedByte());
        assertEquals(-56, data.getByte());
        assertTrue(data.getBoolean());
        assertEquals(-2, data.getShort());
        assertEquals(65534, data.getUnsignedShort());
        assertEquals(0x010203, data.getMediumInt());
        assertEquals(-5, data.getInt());
        assertEquals(12.34, data.getDouble(3, 100), 1e-9);
        assertFalse(data.hasMoreData());
    }

    @Test
    public void readsStringsInBothLengthFormsWithCyrillicAndMaskWrap() {
        // 300 characters need the two-byte length and run the positions past 256, where the
        // mask starts again from 0.
        StringBuilder longText = new StringBuilder();
        // The five-character pattern repeats to exactly 300 characters, mixing Cyrillic, Latin, a
        // digit and a space.
        for (int i = 0; i < 300; i++) {
            longText.append("Ёжa9 ".charAt(i % 5));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 128 + 6 is the one-byte length form for the six letters that follow.
        write(out, 128 + 6);
        for (char c : "Привет".toCharArray()) {
            out.write(c - 1152);
        }
        // 0x01 0x2C is the two-byte length form, giving 300.
        write(out, 0x01, 0x2C);
        for (char c : longText.toString().toCharArray()) {
            // Written as ResponseDataWriter.t does: Cyrillic letters as c - 1152, other characters
            // as their own code.
            out.write(c < 128 ? c : c - 1152);
        }
        write(out, 128 + 3, 'a', 7, 'b');      // bytes 0 to 14 read as a space
        ResponseData data = masked(out);

        assertEquals("Привет", data.getString());
        assertEquals(longText.toString(), data.getString());
        assertEquals("a b", data.getString());
        assertFalse(data.hasMoreData());
    }
}
