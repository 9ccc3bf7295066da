/*
 * Gives full-size map layer tiles by the inherited per-layer rules, unchanged, from the given game
 * state's cells.
 */
package wte.map.full_size;

import wte.common.GameState;
import wte.map.landscape.LandscapeLayerTypeProvider;

/**
 * Layer tiles for Images.mapLayerImages.
 */
public class FullSizeMapLandscapeLayerTypeProvider extends LandscapeLayerTypeProvider {

	public FullSizeMapLandscapeLayerTypeProvider(GameState gameState) {
		super(gameState);
	}
}
