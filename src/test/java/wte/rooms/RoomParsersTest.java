/*
 * Feeds hand-built server replies to the room parsers and checks each field they fill. The parsers
 * share one ResponseData and read it in sequence, so each must stop exactly at its record's end.
 * The first test also exercises CreatedRoom's user list. The last checks that
 * ClanRoomHelper.parseRoomInfo updates the shared GameState and returns the castle coordinates.
 */
package wte.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import wte.common.Coordinates;
import wte.common.GameState;
import wte.common.GameStateParser;
import wte.server_connection.ResponseData;
import wte.server_connection.ResponseDataWriter;
import wte.storage.StorageHandler;

public class RoomParsersTest {

    @Test
    public void roomInfoReplyReadsNamesRoomAndArenaSettings() {
        // As RoomInfoScreen reads "gcri" for class 2: names, the room, then the arena settings.
        ResponseDataWriter w = new ResponseDataWriter();
        // A count byte of 2, then that many names.
        w.b(2).t("Создатель").t("Гость");
        w.i(31).t("Битва").t("Создатель").b(4).b(3).t("12:30");
        // Arena settings in order: short max level, byte max count, short turn time, byte regen,
        // byte resistance, three flag bytes, then an int bet.
        w.s(20).b(6).s(90).b(10).b(5).b(0).b(1).b(1).i(250);
        ResponseData data = w.toResponseData();

        // The test reads the name block itself, sized by its count byte, before handing the rest
        // to the two parsers.
        String[] names = new String[data.getByte()];
        for (int i = 0; i < names.length; i++) {
            names[i] = data.getString();
        }
        CreatedRoom room = CreatedRoomParser.parse(data);
        ArenaSettings settings = ArenaSettingsParser.parse(data);
        // Both parsers together consume the whole reply.
        assertFalse(data.hasMoreData());

        assertEquals(31, room.id);
        assertEquals("Битва", room.roomName);
        assertEquals("Создатель", room.creatorName);
        assertEquals(4, room.usersMaxCount);
        assertEquals(3, room.altarLevel);
        assertEquals("12:30", room.creationTimeStr);
        assertEquals(20, settings.unitsMaxLevel);
        assertEquals(6, settings.unitsMaxCount);
        assertEquals(90, settings.turnTime);
        assertEquals(10, settings.unitRegen);
        assertEquals(5, settings.unitResistance);
        assertFalse(settings.allowScrolls);
        assertTrue(settings.allowRentedUnits);
        assertTrue(settings.fixedArmy);
        assertEquals(250, settings.bet);

        // A room from a list page holds no users until they are set; the users then change one by
        // one as players join, leave or are excluded.
        assertEquals(0, room.getCurrentUsersCount());
        // Trace: setUsers gives Создатель and Гость; adding Третий makes 3; deleting Гость leaves
        // 2. Deleting the absent Никто changes nothing, and the remaining users keep their order.
        room.setUsers(names);
        room.addUser("Третий");
        room.deleteUser("Гость");
        room.deleteUser("Никто");
        assertEquals(2, room.getCurrentUsersCount());
        assertEquals("Создатель", room.getUser(0));
        assertEquals("Третий", room.getUser(1));
        assertFalse(room.hasUser("Гость"));
        assertTrue(room.hasUser("Третий"));
    }

    @Test
    public void roomTypesAndClanLandsAreReadRecordByRecord() {
        // One room type (short id, name, byte altar level), then two clan lands (int id, name,
        // short x, short y, short crystals). The first land has an empty clan name and 0 crystals.
        ResponseData data = new ResponseDataWriter()
                .s(3).t("Арена").b(2)
                .i(8).t("").s(100).s(200).s(0)
                .i(9).t("Клан").s(101).s(199).s(45)
                .toResponseData();

        RoomType roomType = RoomTypeParser.parse(data);
        ClanLand free = ClanLandParser.parse(data);
        ClanLand owned = ClanLandParser.parse(data);
        assertFalse(data.hasMoreData());

        assertEquals(3, roomType.id);
        assertEquals(2, roomType.altarLevel);
        assertEquals("", free.clanName);
        assertEquals(100, free.x);
        assertEquals(200, free.y);
        assertEquals(9, owned.id);
        assertEquals("Клан", owned.clanName);
        assertEquals(45, owned.crystals);
    }

    @Test
    public void clanRoomReplyMovesTheUserIntoItsRoom() {
        // The storage handler gets no storage and reports a map side of 1, to match the single
        // landscape cell in the reply below.
        GameState gameState = new GameState();
        gameState.mana = 30;
        GameStateParser parser = new GameStateParser(gameState, new StorageHandler(null) {
            @Override
            public int getMapSide() {
                return 1;
            }
        });
        // Room id -5, castle coordinates (2, 3), a mana byte of 9 and a zero byte, then a map
        // block of one cell with nothing on it.
        ResponseData data = new ResponseDataWriter()
                .i(-5).coor(2, 3).b(9).b(0)
                .s(1).b(0).s(0).b(0)
                .toResponseData();

        // The mana already held (30) moves to manaBackup, and the room's 9 becomes current mana.
        assertEquals(new Coordinates(2, 3), ClanRoomHelper.parseRoomInfo(data, gameState, parser));
        assertFalse(data.hasMoreData());
        assertEquals(-5, gameState.roomId);
        assertEquals(9, gameState.mana);
        assertEquals(30, gameState.manaBackup);
    }
}
