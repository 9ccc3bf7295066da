/*
 * Data for one arena: its id, player limit and current player names, filled by CreatedArenaParser.
 */
package wte.arena.created;

import java.util.List;

public class CreatedArena {

    public int id;
    public int playersMaxCount;
    public List<String> playerNames;

}
