package wte.map.state;

import wte.common.Coordinates;
import wte.map.MapObject;

/**
 * Map objects (castles, mines, gates) by room and cell.
 */
public class ObjectsOnMap {
    private final RoomCoorsMap<MapObject> objects = new RoomCoorsMap<>();

    public void add(int roomId, Coordinates coor, MapObject object) {
        objects.put(roomId, coor, object);
    }

    public boolean contains(int roomId, Coordinates coor) {
        return objects.get(roomId, coor) != null;
    }

    /**
     * The stored object, which callers change in place. Null for a cell without one.
     */
    public MapObject get(int roomId, Coordinates coor) {
        return objects.get(roomId, coor);
    }

    public void clear() {
        objects.clear();
    }

    public void clear(int roomId) {
        objects.clear(roomId);
    }
}
