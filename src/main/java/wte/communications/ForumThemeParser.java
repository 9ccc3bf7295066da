package wte.communications;

import wte.server_connection.ResponseData;

/**
 * Reads one forum theme record and moves the shared response forward.
 */
public class ForumThemeParser {
    /**
     * Layout: int id, string header, string author name, unsigned short author user type,
     * unsigned byte theme type, closed flag byte.
     */
    public static ForumTheme parse(ResponseData responseData) {
        ForumTheme theme = new ForumTheme();
        theme.id = responseData.getInt();
        theme.header = responseData.getString();
        theme.authorName = responseData.getString();
        theme.authorUserType = responseData.getUnsignedShort();
        theme.type = responseData.getUnsignedByte();
        theme.closed = responseData.getBoolean();
        return theme;
    }
}
