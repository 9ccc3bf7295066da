package wte.map;

/**
 * A player seen on the map. clanName is "" without a clan.
 */
public class MapPlayer {
    public final String name;
    public final String clanName;

    public MapPlayer(String name, String clanName) {
        this.name = name;
        this.clanName = clanName;
    }
}
