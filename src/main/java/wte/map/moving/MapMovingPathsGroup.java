package wte.map.moving;

/**
 * The equally short ways to one target, of which one is current, and what reaching the target
 * means: a move, a units attack or an object attack. With no way there is a single path holding
 * only the units' own cell.
 */
public class MapMovingPathsGroup {
    public final boolean isUnitsAttack;
    public final boolean isObjectAttack;

    private final MapMovingPath[] paths;
    private final boolean noWay;
    private int currentPathIndex = 0;

    public MapMovingPathsGroup(MapMovingPath[] paths, boolean noWay, boolean isUnitsAttack, boolean isObjectAttack) {
        this.paths = paths;
        this.noWay = noWay;
        this.isUnitsAttack = isUnitsAttack;
        this.isObjectAttack = isObjectAttack;
    }

    public MapMovingPath getCurrentPath() {
        return paths[currentPathIndex];
    }

    public boolean hasNoWay() {
        return noWay;
    }

    public boolean hasAlternativeWays() {
        return paths.length > 1;
    }

    /**
     * After the last path the first is current again.
     */
    public void selectNextPath() {
        currentPathIndex = (currentPathIndex + 1) % paths.length;
    }
}
