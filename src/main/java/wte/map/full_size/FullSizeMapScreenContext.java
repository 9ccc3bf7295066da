/*
 * Groups six collaborators used by the full-size map screen into one holder; the constructor only
 * copies each argument into a public final field, which callers read directly and cannot reassign
 * afterwards.
 */
package wte.map.full_size;

import regent3000.drawing.button.RBottomButtons;

import wte.common.GameHintsHandler;
import wte.common_actions.SendMessageAction;
import wte.map.moving.MapMovingPathsFinder;
import wte.map.unit_action_animation.UnitActionAnimationFactory;

public class FullSizeMapScreenContext {

	public final FullSizeMapLandscapeLayerTypeProvider layerTypeProvider;
	public final MapMovingPathsFinder movingPathsFinder;
	public final GameHintsHandler gameHintsHandler;
	public final SendMessageAction sendMessageAction;
	public final UnitActionAnimationFactory unitActionAnimationFactory;
	public final RBottomButtons bottomButtons;
	
	/**
	 * Arguments are stored as given, with no null checks, so a null passed here shows up only
	 * where that field is later used.
	 */
	public FullSizeMapScreenContext(FullSizeMapLandscapeLayerTypeProvider layerTypeProvider,
			MapMovingPathsFinder movingPathsFinder, GameHintsHandler gameHintsHandler,
			SendMessageAction sendMessageAction, UnitActionAnimationFactory unitActionAnimationFactory,
			RBottomButtons bottomButtons) {
		this.layerTypeProvider = layerTypeProvider;
		this.movingPathsFinder = movingPathsFinder;
		this.gameHintsHandler = gameHintsHandler;
		this.sendMessageAction = sendMessageAction;
		this.unitActionAnimationFactory = unitActionAnimationFactory;
		this.bottomButtons = bottomButtons;
	}
}
