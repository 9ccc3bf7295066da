/*
 * Checks request encoding end to end: the RequestParams text, its 6-bit packing by
 * ServerConnectionDataPacker, the password masking and the hash used in a login. Helpers play the
 * server's part, unpacking the 6-bit codes and turning %xx escapes and masked hex back into
 * characters, so each value can be compared with what was typed. A second test checks that
 * Coder.getHash reacts to each part and to where the parts split.
 */
package wte.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import wte.server_connection.RequestParams;
import wte.server_connection.ServerConnectionDataPacker;

public class CoderTest {
    /** The packer's 6-bit codes: 1-10 digits, 11-36 small letters, then these signs from 38. */
    private static final String SIGNS = "#%,:;_-.=&";

    @Test
    public void encodedRequestPacksToKnownBytesWithinTheAlphabet() {
        RequestParams request = new RequestParams("l");
        request.encodeAndAdd("u", "Ян");
        // Each character above 127 becomes one %xx byte; the test's toChar adds 896 back, so af
        // (175) gives 1071.
        assertEquals("a=l&nores=0&u=%af%bd", request.pack());
        assertArrayEquals(new byte[] {46, -27, -81, 97, -105, 15, 118, -32, 111, 126, -23, -53, 66, 115, 14, 0},
                ServerConnectionDataPacker.packRequest(request));

        // A login request as LoginAction builds it: every character lands on a defined code, and
        // the values decode back to what the user typed.
        String name = "Игрок-Ёж 7!", password = "Пароль=&,x";
        RequestParams login = new RequestParams("l", true, false);
        login.encodeAndAdd("u", name);
        login.encodeAndAdd("p", Coder.encodePassword(password));
        login.add("h", GameMath.toHex36(Coder.getHash(new String[] {name, password, "0a1b2c3d4e"})));
        String text = login.pack();
        // Unpacking exactly text.length() codes checks that each one is a defined code and that
        // the packed bytes spell the same text.
        assertEquals(text, unpack(ServerConnectionDataPacker.packRequest(login), text.length()));

        // The pairs come in the order a, nores, u, p, h, so the name is third and the password
        // fourth; five pieces also show that the encoded values contain no '&'.
        String[] pairs = text.split("&");
        assertEquals(5, pairs.length);
        assertEquals(name, decode(pairs[2].substring(2)));
        String encodedPassword = pairs[3].substring(2);
        assertEquals(Coder.encodePassword(password), encodedPassword);
        assertEquals(password, unmask(encodedPassword));
        assertTrue(pairs[4].matches("h=[0-9a-z]+"));
    }

    @Test
    public void hashDependsOnEveryPartAndWhereTheyMeet() {
        long hash = Coder.getHash(new String[] {"ab", "c", "id"});
        assertEquals(hash, Coder.getHash(new String[] {"ab", "c", "id"}));
        // Moving the split between the first two parts changes the hash, even though their joined
        // text stays the same.
        assertNotEquals(hash, Coder.getHash(new String[] {"a", "bc", "id"}));
        assertNotEquals(hash, Coder.getHash(new String[] {"ab", "c", "ie"}));
        assertNotEquals(Coder.getHash(new String[] {"ж"}), Coder.getHash(new String[] {"з"}));
    }

    /** The server's side of the packer: codes back to characters; a folded code fails. */
    private static String unpack(byte[] packed, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Code i starts at bit 6i, most significant bit first, and may span two bytes: code 1
            // takes bits 6 to 11, which are the last two bits of byte 0 and the first four of byte
            // 1.
            int bit = i * 6, value = 0;
            for (int b = 0; b < 6; b++, bit++) {
                value = value << 1 | (packed[bit / 8] >> (7 - bit % 8)) & 1;
            }
            // Codes 1 to 47 are defined except 37, which lies between the letters ending at 36 and
            // the signs starting at 38.
            assertTrue("code " + value, value >= 1 && value <= 47 && value != 37);
            text.append(value <= 10 ? (char) ('0' + value - 1)
                    : value <= 36 ? (char) ('a' + value - 11) : SIGNS.charAt(value - 38));
        }
        return text.toString();
    }

    /** Server bytes back to characters, as ResponseData reads them. */
    private static char toChar(int b) {
        // Byte 128 maps to 1024, the start of the Cyrillic block in Unicode.
        return (char) (b >= 128 ? b + 896 : b);
    }

    private static String decode(String encoded) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < encoded.length(); i++) {
            if (encoded.charAt(i) == '%') {
                text.append(toChar(Integer.parseInt(encoded.substring(i + 1, i + 3), 16)));
                i += 2;
            } else {
                text.append(encoded.charAt(i));
            }
        }
        return text.toString();
    }

    private static String unmask(String hex) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < hex.length() / 2; i++) {
            // Byte i is xored with its index i, so the first byte is unchanged and the second has
            // its lowest bit flipped.
            text.append(toChar(Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) ^ i));
        }
        return text.toString();
    }
}
