/*
 * Checks the communication parsers on streams built with ResponseDataWriter. In one test a forum
 * theme and then a dialog are read in turn from one stream; in the other, two text messages are
 * read, one with its own hex colour and one without. Each test ends by asserting that the stream
 * is empty, so each parser must consume exactly its record.
 */
package wte.communications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import regent3000.application.RColor;

import wte.server_connection.ResponseData;
import wte.server_connection.ResponseDataWriter;
import wte.user.UserTypeHelper;

public class CommunicationsParsersTest {

    @Test
    public void forumThemesAndDialogsAreReadRecordByRecord() {
        ResponseData data = new ResponseDataWriter()
                .i(77).t("Тема").t("Автор").s(4).b(0).b(1)
                .t("Друг").s(3).t("вчера")
                .toResponseData();

        ForumTheme theme = ForumThemeParser.parse(data);
        Dialog dialog = DialogParser.parse(data);
        assertFalse(data.hasMoreData());

        assertEquals(77, theme.id);
        assertEquals("Тема", theme.getHeader());
        assertEquals("Автор", theme.authorName);
        assertEquals(4, theme.authorUserType);
        assertEquals(0, theme.type);
        // The theme's bytes 0 then 1 give type 0 and a closed theme.
        assertTrue(theme.isClosed());
        assertEquals("Друг", dialog.userName);
        assertEquals(3, dialog.newMessagesCount);
        assertEquals("вчера", dialog.lastMessageTimeStr);
    }

    @Test
    public void textMessageTakesItsOwnColourOrTheAuthorTypeColour() {
        ResponseData data = new ResponseDataWriter()
                .i(5).t("Админ").s(2).t("ff8000").t("01.02").b(1).b(0).t("Привет всем")
                .i(6).t("Модер").s(4).t("").t("02.02").b(0).b(1).t("Клан")
                .toResponseData();

        TextMessage colored = TextMessageParser.parse(data, null);
        TextMessage plain = TextMessageParser.parse(data, null);
        assertFalse(data.hasMoreData());

        assertEquals(5, colored.id);
        assertEquals("Админ", colored.authorName);
        assertEquals(2, colored.authorType);
        RColor color = colored.authorColor;
        // The text ff8000 is read as hex pairs: ff = 255, 80 = 128, 00 = 0.
        assertEquals(255, color.red);
        assertEquals(128, color.green);
        assertEquals(0, color.blue);
        assertEquals("01.02", colored.fullDateStr);
        assertTrue(colored.isNew);
        assertFalse(colored.isClanDelivery);
        assertEquals("Привет всем", colored.getText());
        // An empty colour text makes the message take the colour of author type 4.
        assertEquals(UserTypeHelper.getColor(4), plain.authorColor);
        // Its flag bytes 0 then 1 give a message that is not new and is a clan delivery.
        assertTrue(plain.isClanDelivery);
    }
}
