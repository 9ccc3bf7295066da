/*
 * Checks that UserGiftParser.parse reads exactly one gift per call from a shared ResponseData: an
 * int id, a byte type, then strings for sender, time and message.
 */
package wte.user_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import wte.server_connection.ResponseData;
import wte.server_connection.ResponseDataWriter;

public class UserGiftParserTest {

    @Test
    public void giftsAreReadRecordByRecord() {
        ResponseData data = new ResponseDataWriter()
                .i(4).b(2).t("Друг").t("вчера").t("С праздником")
                .i(5).b(1).t("Враг").t("сегодня").t("")
                .toResponseData();

        UserGift first = UserGiftParser.parse(data);
        UserGift second = UserGiftParser.parse(data);
        // Both calls together must use up the data, so each parse advances past exactly its own
        // record.
        assertFalse(data.hasMoreData());

        assertEquals(4, first.id);
        assertEquals(2, first.type);
        assertEquals("Друг", first.fromName);
        assertEquals("вчера", first.timeStr);
        assertEquals("С праздником", first.message.getText());
        assertEquals(5, second.id);
        // An empty message string still yields a message object whose text is empty.
        assertEquals("", second.message.getText());
    }
}
