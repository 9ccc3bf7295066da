package wte.map.state;

import wte.common.Coordinates;
import wte.units.Unit;
import wte.units.UnitsOnCoor;

/**
 * Units on the map by room and cell. Written through MapStateUnitHelper.
 */
public class UnitsOnMap {
    private final RoomCoorsMap<UnitsOnCoor> units = new RoomCoorsMap<>();

    /**
     * True when the cell holds at least one unit.
     */
    public boolean contains(int roomId, Coordinates coor) {
        return units.get(roomId, coor) != null;
    }

    /**
     * A cell without units gives a new empty UnitsOnCoor, never null.
     */
    public UnitsOnCoor get(int roomId, Coordinates coor) {
        UnitsOnCoor unitsOnCoor = units.get(roomId, coor);
        return unitsOnCoor == null ? new UnitsOnCoor() : unitsOnCoor;
    }

    /**
     * Files the unit under unit.coor. A unit with the same id there is replaced.
     */
    public void add(int roomId, Unit unit) {
        UnitsOnCoor unitsOnCoor = units.get(roomId, unit.coor);
        if (unitsOnCoor == null) {
            unitsOnCoor = new UnitsOnCoor();
            units.put(roomId, unit.coor, unitsOnCoor);
        }
        unitsOnCoor.add(unit);
    }

    /**
     * Takes the unit's id off unit.coor. A cell left empty is dropped, so contains turns false.
     */
    public void remove(int roomId, Unit unit) {
        UnitsOnCoor unitsOnCoor = units.get(roomId, unit.coor);
        if (unitsOnCoor != null) {
            unitsOnCoor.removeById(unit.id);
            if (unitsOnCoor.getCount() == 0) {
                units.remove(roomId, unit.coor);
            }
        }
    }

    public void clear() {
        units.clear();
    }

    public void clear(int roomId) {
        units.clear(roomId);
    }
}
