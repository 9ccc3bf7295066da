package wte.items.of_east;

import wte.server_connection.ResponseData;

/**
 * Reads one item of East type and moves the shared response forward.
 */
public class ItemOfEastTypeParser {
    /**
     * Layout: unsigned byte item type id, then unsigned short base attack, defense and hp.
     */
    public static ItemOfEastType parse(ResponseData responseData) {
        ItemOfEastType type = new ItemOfEastType();
        type.itemTypeId = responseData.getUnsignedByte();
        type.attack = responseData.getUnsignedShort();
        type.defense = responseData.getUnsignedShort();
        type.hp = responseData.getUnsignedShort();
        return type;
    }
}
