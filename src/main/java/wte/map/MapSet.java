package wte.map;

import regent3000.core.RList;

import wte.common.Coordinates;

/**
 * Blocks of map cells in the order they were added. The same set packs the map request and then
 * reads the reply, so both go block by block in this order.
 */
public class MapSet {
    private final RList blocks = new RList();

    public void addBlock(MapBlock block) {
        blocks.add(block);
    }

    /**
     * Cells are added column by column, so a cell right below the last block's single column
     * extends that column. For example, (2,5), (2,6), (2,7), (3,5) give the blocks (2,5)-(2,7) and
     * (3,5)-(3,5).
     */
    public void addCoor(Coordinates coor) {
        if (!blocks.isEmpty()) {
            MapBlock lastBlock = getElement(blocks.size() - 1);
            Coordinates leftDown = lastBlock.getLeftDown();
            Coordinates rightUp = lastBlock.getRightUp();
            if (leftDown.x == coor.x && rightUp.x == coor.x && rightUp.y == coor.y - 1) {
                blocks.setAt(blocks.size() - 1, new MapBlock(leftDown, coor));
                return;
            }
        }
        blocks.add(new MapBlock(coor, coor));
    }

    public boolean isEmpty() {
        return blocks.isEmpty();
    }

    public int size() {
        return blocks.size();
    }

    public MapBlock getElement(int index) {
        return (MapBlock) blocks.get(index);
    }
}
