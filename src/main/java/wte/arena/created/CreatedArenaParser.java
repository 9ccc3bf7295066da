/*
 * Reads one arena record from the response's current position. The record is an int id, an
 * unsigned byte player limit, an unsigned byte name count, then that many strings. The reader
 * advances, so ArenasListScreen calls this repeatedly for consecutive records.
 */
package wte.arena.created;

import java.util.ArrayList;

import wte.server_connection.ResponseData;

public class CreatedArenaParser {

    public static CreatedArena parse (ResponseData responseData) {
        CreatedArena createdArena = new CreatedArena();
        createdArena.id = responseData.getInt();
        createdArena.playersMaxCount = responseData.getUnsignedByte();
        // Read as an unsigned byte, so a record holds at most 255 names.
        short namesCount = responseData.getUnsignedByte();
        createdArena.playerNames = new ArrayList<>(namesCount);
        for (int i = 0; i < namesCount; i++) {
            createdArena.playerNames.add(responseData.getString());
        }
        return createdArena;
    }

}
