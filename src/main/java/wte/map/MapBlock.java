package wte.map;

import wte.common.Coordinates;

/**
 * A rectangle of map cells. leftDown holds the smallest x and y, rightUp the largest, and both
 * corners belong to the block.
 */
public class MapBlock {
    private final Coordinates leftDown;
    private final Coordinates rightUp;

    public MapBlock(Coordinates leftDown, Coordinates rightUp) {
        this.leftDown = leftDown;
        this.rightUp = rightUp;
    }

    public Coordinates getLeftDown() {
        return leftDown;
    }

    public Coordinates getRightUp() {
        return rightUp;
    }
}
