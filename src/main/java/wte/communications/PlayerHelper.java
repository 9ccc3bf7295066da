/*
 * Reads a player list from a server response and measures the widest name for layout. parseAll
 * consumes the fields of each player in a fixed order, so that order has to match the response
 * layout exactly.
 */
package wte.communications;

import regent3000.application.RGraphics;
import regent3000.core.RMathHelper;

import wte.common.MyColorParser;
import wte.common.PeriodFormatter;
import wte.server_connection.ResponseData;
import wte.user.UserTypeHelper;

public class PlayerHelper {
    public static Player[] parseAll(ResponseData response) {
        // The count is read as a single byte and directly sizes the result array.
        byte count = response.getByte();
        Player[] result = new Player[count];
        for (int i = 0; i < count; ++i) {
            Player player = new Player();
            result[i] = player;
            player.name = response.getString();
            int userType = response.getUnsignedShort();
            String color = response.getString();
            // An empty color string falls back to the color tied to the user type.
            player.userColor = !color.equals("") ? MyColorParser.parse(color)
                    : UserTypeHelper.getColor(userType);
            player.isOnline = response.getBoolean();
            player.timeStr = PeriodFormatter.format(response.getInt(), true, false);
        }
        return result;
    }

    public static int getNamesMaxWidth(Player[] list, RGraphics graphics) {
        int[] widths = new int[list.length];
        for (int i = 0; i < list.length; ++i) {
            widths[i] = graphics.getStringWidth(list[i].name);
        }
        return RMathHelper.max(widths);
    }
}
