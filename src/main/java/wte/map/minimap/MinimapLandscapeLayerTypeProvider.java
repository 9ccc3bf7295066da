package wte.map.minimap;

import wte.common.GameState;
import wte.map.landscape.LandscapeLayerTypeProvider;

/**
 * Layer tiles for Images.minimapLayerImages, which hold the same tiles as the map's at minimap
 * size.
 */
public class MinimapLandscapeLayerTypeProvider extends LandscapeLayerTypeProvider {

	public MinimapLandscapeLayerTypeProvider(GameState gameState) {
		super(gameState);
	}
}
