package wte.map.moving;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.PriorityQueue;

import wte.common.Coordinates;
import wte.common.GameState;
import wte.map.MapHelper;
import wte.map.MapObject;
import wte.units.Unit;
import wte.units.UnitsOnCoor;

/**
 * Finds the shortest ways of a unit, and the units moving with it, from its cell to a target cell
 * of the current room. Steps go to any of the eight neighbours. A straight step costs 2 and a
 * diagonal one 3, so a way keeps to the fewest steps and, among those, to the straightest line.
 */
public class MapMovingPathsFinder {
    private static final int MAX_CELL_UNITS_COUNT = 5;
    private static final int MAX_PATHS_COUNT = 4;
    private static final int STRAIGHT_STEP_COST = 2;
    private static final int DIAGONAL_STEP_COST = 3;

    private final GameState gameState;

    public MapMovingPathsFinder(GameState gameState) {
        this.gameState = gameState;
    }

    /**
     * A cell with units of another owner is a units attack, and a cell with an object of another
     * owner an object attack: the way then ends on the target after a cell the units can stand
     * on. Otherwise it is a move, and the target must take the moving units. Cells on the way must
     * be loaded and passable and hold no foreign units or objects; the player's own units may be
     * passed. The target equal to the start gives a one-cell path.
     */
    public MapMovingPathsGroup find(Coordinates fromCoor, Coordinates toCoor, Unit unit, int otherMovingUnitsCount) {
        int movingUnitsCount = otherMovingUnitsCount + 1;
        if (fromCoor.equals(toCoor)) {
            return new MapMovingPathsGroup(new MapMovingPath[] { new MapMovingPath(new Coordinates[] { fromCoor }) },
                                           false, false, false);
        }

        boolean isUnitsAttack = hasForeignUnits(toCoor);
        boolean isObjectAttack = !isUnitsAttack && hasForeignObject(toCoor);
        boolean isAttack = isUnitsAttack || isObjectAttack;
        if (!isAttack && !canStand(toCoor, movingUnitsCount)) {
            return createNoWayGroup(fromCoor);
        }

        HashMap<Coordinates, Integer> costs = new HashMap<>();
        HashMap<Coordinates, ArrayList<Coordinates>> previousCoors = new HashMap<>();
        PriorityQueue<Step> steps = new PriorityQueue<>();
        costs.put(fromCoor, 0);
        steps.add(new Step(fromCoor, 0));
        Integer targetCost = null;

        while (!steps.isEmpty()) {
            Step step = steps.poll();
            // Every cell cheaper than the target has been expanded once the target's cost is
            // reached, so all equally short ways are known.
            if (targetCost != null && step.cost >= targetCost) {
                break;
            }
            if (step.cost > costs.get(step.coor) || step.coor.equals(toCoor)) {
                continue;
            }
            boolean canAttackFromHere = step.coor.equals(fromCoor) || canStand(step.coor, movingUnitsCount);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    if (dx == 0 && dy == 0) {
                        continue;
                    }
                    Coordinates nextCoor = new Coordinates(step.coor.x + dx, step.coor.y + dy);
                    if (nextCoor.equals(toCoor) ? isAttack && !canAttackFromHere : !isWalkable(nextCoor)) {
                        continue;
                    }
                    int nextCost = step.cost + (dx != 0 && dy != 0 ? DIAGONAL_STEP_COST : STRAIGHT_STEP_COST);
                    Integer knownCost = costs.get(nextCoor);
                    if (knownCost == null || nextCost < knownCost) {
                        costs.put(nextCoor, nextCost);
                        previousCoors.put(nextCoor, new ArrayList<Coordinates>());
                        steps.add(new Step(nextCoor, nextCost));
                    } else if (nextCost > knownCost) {
                        continue;
                    }
                    previousCoors.get(nextCoor).add(step.coor);
                    if (nextCoor.equals(toCoor)) {
                        targetCost = nextCost;
                    }
                }
            }
        }

        if (targetCost == null) {
            return createNoWayGroup(fromCoor);
        }
        ArrayList<MapMovingPath> paths = new ArrayList<>();
        ArrayList<Coordinates> reversedPath = new ArrayList<>();
        reversedPath.add(toCoor);
        collectPaths(fromCoor, toCoor, previousCoors, reversedPath, paths);
        return new MapMovingPathsGroup(paths.toArray(new MapMovingPath[0]), false, isUnitsAttack, isObjectAttack);
    }

    /**
     * Walks back from the last cell of reversedPath to the start over the cells each cell was
     * reached from, nearest to the straight line between start and target first, until
     * MAX_PATHS_COUNT paths are found.
     */
    private void collectPaths(Coordinates fromCoor, Coordinates toCoor, HashMap<Coordinates, ArrayList<Coordinates>> previousCoors,
                              ArrayList<Coordinates> reversedPath, ArrayList<MapMovingPath> paths) {
        Coordinates coor = reversedPath.get(reversedPath.size() - 1);
        if (coor.equals(fromCoor)) {
            Coordinates[] pathCoors = new Coordinates[reversedPath.size()];
            for (int i = 0; i < pathCoors.length; i++) {
                pathCoors[i] = reversedPath.get(pathCoors.length - 1 - i);
            }
            paths.add(new MapMovingPath(pathCoors));
            return;
        }
        ArrayList<Coordinates> previous = new ArrayList<>(previousCoors.get(coor));
        previous.sort((a, b) -> getLineDistance(fromCoor, toCoor, a) - getLineDistance(fromCoor, toCoor, b));
        for (int i = 0; i < previous.size() && paths.size() < MAX_PATHS_COUNT; i++) {
            reversedPath.add(previous.get(i));
            collectPaths(fromCoor, toCoor, previousCoors, reversedPath, paths);
            reversedPath.remove(reversedPath.size() - 1);
        }
    }

    /**
     * Grows with the distance of coor from the line through fromCoor and toCoor.
     */
    private static int getLineDistance(Coordinates fromCoor, Coordinates toCoor, Coordinates coor) {
        return Math.abs((toCoor.x - fromCoor.x) * (coor.y - fromCoor.y) - (toCoor.y - fromCoor.y) * (coor.x - fromCoor.x));
    }

    private MapMovingPathsGroup createNoWayGroup(Coordinates fromCoor) {
        MapMovingPath path = new MapMovingPath(new Coordinates[] { fromCoor });
        return new MapMovingPathsGroup(new MapMovingPath[] { path }, true, false, false);
    }

    /**
     * A walkable cell that still has room for the moving units.
     */
    private boolean canStand(Coordinates coor, int movingUnitsCount) {
        UnitsOnCoor unitsOnCoor = gameState.unitsOnMap.get(gameState.roomId, coor);
        return isWalkable(coor) && unitsOnCoor.getCount() + movingUnitsCount <= MAX_CELL_UNITS_COUNT;
    }

    private boolean isWalkable(Coordinates coor) {
        return gameState.loadedCoorsOnMap.contains(gameState.roomId, coor)
               && MapHelper.isPassable(gameState.landscapeOnMap.get(coor))
               && !hasForeignUnits(coor)
               && !hasForeignObject(coor);
    }

    private boolean hasForeignUnits(Coordinates coor) {
        UnitsOnCoor unitsOnCoor = gameState.unitsOnMap.get(gameState.roomId, coor);
        return unitsOnCoor.getCount() > 0 && unitsOnCoor.getOwnerId() != gameState.userId;
    }

    private boolean hasForeignObject(Coordinates coor) {
        MapObject object = gameState.objectsOnMap.get(gameState.roomId, coor);
        return object != null && !object.owner.equals(gameState.userName);
    }

    /**
     * A cell reached at a cost, ordered by cost.
     */
    private static class Step implements Comparable<Step> {
        final Coordinates coor;
        final int cost;

        Step(Coordinates coor, int cost) {
            this.coor = coor;
            this.cost = cost;
        }

        @Override
        public int compareTo(Step step) {
            return cost - step.cost;
        }
    }
}
