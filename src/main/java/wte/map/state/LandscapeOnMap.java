package wte.map.state;

import java.util.HashMap;

import wte.common.Coordinates;

/**
 * The landscape value of each loaded cell (see MapHelper), for the current room only.
 */
public class LandscapeOnMap {
    private final HashMap<Coordinates, Integer> landscape = new HashMap<>();

    public void add(Coordinates coor, int value) {
        landscape.put(coor, value);
    }

    /**
     * 0 for a cell never loaded.
     */
    public int get(Coordinates coor) {
        Integer value = landscape.get(coor);
        return value == null ? 0 : value;
    }

    public void clear() {
        landscape.clear();
    }
}
