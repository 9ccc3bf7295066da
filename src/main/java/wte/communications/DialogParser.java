package wte.communications;

import wte.server_connection.ResponseData;

/**
 * Reads one dialog record and moves the shared response forward.
 */
public class DialogParser {
    /**
     * Layout: string user name, unsigned short unread messages count, string last message time.
     */
    public static Dialog parse(ResponseData responseData) {
        Dialog dialog = new Dialog();
        dialog.userName = responseData.getString();
        dialog.newMessagesCount = responseData.getUnsignedShort();
        dialog.lastMessageTimeStr = responseData.getString();
        return dialog;
    }
}
