package wte.map.landscape;

import wte.common.Coordinates;
import wte.common.GameState;
import wte.map.MapHelper;

/**
 * Gives the tile of each of the three landscape layers for a cell of the current room: 0 leaves
 * the cell of that layer empty, 1 upward pick a tile of the layer's image. Layer 0, on top, is the
 * fog (tile = fog type), which also covers every cell not loaded yet; layer 1 the objects (tile =
 * object type, 0 is no object); layer 2 the ground (tile = ground type + 1).
 */
public abstract class LandscapeLayerTypeProvider {
	private final GameState gameState;

	protected LandscapeLayerTypeProvider(GameState gameState) {
		this.gameState = gameState;
	}

	public int get(int layerNumber, Coordinates coor) {
		if (!gameState.loadedCoorsOnMap.contains(gameState.roomId, coor)) {
			return layerNumber == 0 ? 1 : 0;
		}
		int landscape = gameState.landscapeOnMap.get(coor);
		if (layerNumber == 0) {
			return MapHelper.getMapFogLayerType(landscape);
		} else if (layerNumber == 1) {
			return MapHelper.getMapUpLayerType(landscape);
		}
		return MapHelper.getMapDownLayerType(landscape) + 1;
	}
}
