package wte.map;

import wte.server_connection.RequestParams;

public class MapSetPacker {
    /**
     * Adds "mb" with four numbers per block in set order: left-down x and y, then right-up x and
     * y. For example, the blocks (2,5)-(2,7) and (3,5)-(3,5) give "mb=2,5,2,7,3,5,3,5".
     */
    public static void pack(RequestParams params, MapSet mapSet) {
        int[] values = new int[mapSet.size() * 4];
        for (int i = 0; i < mapSet.size(); i++) {
            MapBlock block = mapSet.getElement(i);
            values[i * 4] = block.getLeftDown().x;
            values[i * 4 + 1] = block.getLeftDown().y;
            values[i * 4 + 2] = block.getRightUp().x;
            values[i * 4 + 3] = block.getRightUp().y;
        }
        params.add("mb", values);
    }
}
