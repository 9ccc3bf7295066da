package wte.map.unit_action_animation;

import wte.attack.unit.AttackUnitResult;
import wte.common.GameState;

public class UnitActionAnimationFactory {
    private final GameState gameState;

    public UnitActionAnimationFactory(GameState gameState) {
        this.gameState = gameState;
    }

    /**
     * Each animation lasts gameState.unitActionAnimationTime ms, or ends at once with setting 4
     * (no animations) on.
     */
    public UnitActionAnimation create(AttackUnitResult result) {
        int durationMs = gameState.hasSetting(4) ? 0 : gameState.unitActionAnimationTime;
        return new UnitActionAnimation(gameState, result, durationMs);
    }
}
