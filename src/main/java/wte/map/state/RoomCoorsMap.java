package wte.map.state;

import java.util.HashMap;

import wte.common.Coordinates;

/**
 * Values filed by room and cell. Coordinates are equal by x and y, so any Coordinates of a cell
 * finds its value.
 */
class RoomCoorsMap<T> {
    private final HashMap<Integer, HashMap<Coordinates, T>> rooms = new HashMap<>();

    /**
     * Null when nothing is filed there.
     */
    T get(int roomId, Coordinates coor) {
        HashMap<Coordinates, T> room = rooms.get(roomId);
        return room == null ? null : room.get(coor);
    }

    void put(int roomId, Coordinates coor, T value) {
        HashMap<Coordinates, T> room = rooms.get(roomId);
        if (room == null) {
            room = new HashMap<>();
            rooms.put(roomId, room);
        }
        room.put(coor, value);
    }

    void remove(int roomId, Coordinates coor) {
        HashMap<Coordinates, T> room = rooms.get(roomId);
        if (room != null) {
            room.remove(coor);
        }
    }

    void clear() {
        rooms.clear();
    }

    void clear(int roomId) {
        rooms.remove(roomId);
    }
}
