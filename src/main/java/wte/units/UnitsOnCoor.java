/*
 * Holds the units standing on one map coordinate in a list ordered by Unit.greaterThan. add
 * replaces an entry that has the same id or appends a new one, so each id appears at most once,
 * and then re-sorts the list. Every lookup by id is a linear scan through getPlace, which returns
 * -1 when the id is absent.
 */
package wte.units;

import regent3000.core.RList;

public class UnitsOnCoor {
    private final RList units = new RList();

    public void add(Unit unit) {
        // Replacing in place when the id already exists keeps ids unique in the list.
        int place = getPlace(unit.id);

        if (place >= 0) {
            units.setAt(place, unit);
        } else {
            units.add(unit);
        }

        sortUnits();
    }

    public boolean has(int id) { return getPlace(id) >= 0; }
    public int getOwnerId() {
        // Returns 0 both for an empty coordinate and, below, when the units have more than one
        // owner.
        if (units.isEmpty()) return 0;

        Unit firstUnit = (Unit)units.get(0);

        for (int i = 1; i < units.size(); i++) {
            Unit unit = (Unit)units.get(i);

            if (firstUnit.ownerId != unit.ownerId) return 0;
        }

        return firstUnit.ownerId;
    }

    public int getCount() { return units.size(); }
    public Unit get(int index) { return (Unit)units.get(index); }
    public Unit getById(int id) {
        // Precondition: the id must be present (check with has); otherwise -1 is passed on to
        // units.get.
        int place = getPlace(id);
        return (Unit)units.get(place);
    }

    public Unit[] getAll() {
        int count = units.size();
        Unit[] result = new Unit[count];

        for (int i = 0; i < count; i++) {
            result[i] = get(i);
        }

        return result;
    }

    public int getPlace(int unitId) {
        for (int i = 0; i < units.size(); i++) {
            Unit unit = (Unit)units.get(i);

            if (unit.id == unitId) return i;
        }

        return -1;
    }

    public void removeById(int unitId) {
        int place = getPlace(unitId);

        if (place >= 0) units.removeAt(place);
    }

    // bubble sort
    public void sortUnits() {
        // Each pass swaps a neighbouring pair when the later unit is greaterThan the earlier one,
        // so greater units move toward index 0. Because the test is strict, units that compare
        // equal keep their relative order.
        for (int i = 0; i < units.size(); i++) {
            for (int j = 0; j < units.size() - i - 1; j++) {
                Unit unit1 = (Unit)units.get(j);
                Unit unit2 = (Unit)units.get(j + 1);

                if (unit2.greaterThan(unit1)) {
                    units.setAt(j, unit2);
                    units.setAt(j + 1, unit1);
                }
            }
        }
    }
}
