/*
 * Marks which cells of each room have loaded landscape, keeping a flag per room and cell.
 */
package wte.map.state;

import wte.common.Coordinates;

/**
 * Cells whose landscape has been loaded, by room.
 */
public class LoadedCoorsOnMap {
    private final RoomCoorsMap<Boolean> coors = new RoomCoorsMap<>();

    public void add(int roomId, Coordinates coor) {
        // The flag is only a marker: contains checks whether one is filed, never its value.
        coors.put(roomId, coor, Boolean.TRUE);
    }

    public boolean contains(int roomId, Coordinates coor) {
        return coors.get(roomId, coor) != null;
    }

    public void clear() {
        coors.clear();
    }
}
