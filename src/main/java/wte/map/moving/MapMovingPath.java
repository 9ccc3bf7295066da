package wte.map.moving;

import wte.common.Coordinates;

/**
 * Cells of one way, from the units' own cell to the target cell, each a neighbour of the one
 * before.
 */
public class MapMovingPath {
    private final Coordinates[] coors;

    public MapMovingPath(Coordinates[] coors) {
        this.coors = coors;
    }

    public Coordinates get(int index) {
        return coors[index];
    }

    public int getSize() {
        return coors.length;
    }
}
