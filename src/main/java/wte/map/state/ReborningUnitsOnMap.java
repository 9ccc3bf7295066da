package wte.map.state;

import java.util.HashMap;

import regent3000.core.RList;

import wte.units.Unit;

/**
 * Dead units that come back on the map at unit.rebirthTimeMs, by room. Written through
 * MapStateUnitHelper and read by ReborningUnitsUpdater.
 */
public class ReborningUnitsOnMap {
    private final HashMap<Integer, RList> rooms = new HashMap<>();

    /**
     * A unit with the same id is replaced.
     */
    public void add(int roomId, Unit unit) {
        remove(roomId, unit.id);
        RList units = rooms.get(roomId);
        if (units == null) {
            units = new RList();
            rooms.put(roomId, units);
        }
        units.add(unit);
    }

    public void remove(int roomId, int unitId) {
        RList units = rooms.get(roomId);
        if (units == null) {
            return;
        }
        for (int i = 0; i < units.size(); i++) {
            if (((Unit) units.get(i)).id == unitId) {
                units.removeAt(i);
                return;
            }
        }
    }

    /**
     * A copy, so callers may remove units while going through it.
     */
    public Unit[] getAll(int roomId) {
        RList units = rooms.get(roomId);
        Unit[] result = new Unit[units == null ? 0 : units.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Unit) units.get(i);
        }
        return result;
    }

    public void clear(int roomId) {
        rooms.remove(roomId);
    }
}
