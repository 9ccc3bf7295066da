package wte.communications;

import regent3000.application.RImage;

import wte.common.MyColorParser;
import wte.server_connection.ResponseData;
import wte.user.UserTypeHelper;

/**
 * Reads one text message and moves the shared response forward.
 */
public class TextMessageParser {
    /**
     * Layout: int id, string author name, unsigned short author type, string author colour (""
     * for the colour of the type, as in PlayerHelper), string date, new flag byte, clan delivery
     * flag byte, string text. isNewImage marks new messages.
     */
    public static TextMessage parse(ResponseData responseData, RImage isNewImage) {
        TextMessage message = new TextMessage(isNewImage);
        message.id = responseData.getInt();
        message.authorName = responseData.getString();
        message.authorType = responseData.getUnsignedShort();
        String color = responseData.getString();
        message.authorColor = !color.equals("") ? MyColorParser.parse(color)
                : UserTypeHelper.getColor(message.authorType);
        message.authorTypeImage = UserTypeHelper.getImage(message.authorType);
        message.fullDateStr = responseData.getString();
        message.isNew = responseData.getBoolean();
        message.isClanDelivery = responseData.getBoolean();
        message.setText(responseData.getString());
        return message;
    }
}
