package wte.map.state;

import java.util.HashMap;

import wte.map.MapPlayer;

/**
 * Players seen on the map by user id, for all rooms.
 */
public class PlayersOnMap {
    private final HashMap<Integer, MapPlayer> players = new HashMap<>();

    public void add(int userId, MapPlayer player) {
        players.put(userId, player);
    }

    public MapPlayer get(int userId) {
        return players.get(userId);
    }

    public void clear() {
        players.clear();
    }
}
