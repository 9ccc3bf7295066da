package wte.map.unit_action_animation;

import regent3000.application.RGraphics;
import regent3000.core.RTimeHelper;
import regent3000.drawing.RDrawingSettings;

import wte.attack.unit.AttackUnitResult;
import wte.common.Colors;
import wte.common.Coordinates;
import wte.common.GameState;
import wte.common.Images;
import wte.units.UnitTypeHelper;
import wte.units.UnitsOnCoor;

/**
 * Shows one action result on the map: an attacker lunges half a cell toward its target and back,
 * and in the second half the hp each side lost (or gained, for a heal) is written over its cell.
 * The map state still holds the units as they were before the action.
 */
public class UnitActionAnimation {
    private final GameState gameState;
    private final AttackUnitResult result;
    private final int durationMs;
    private long startTimeMs = -1;

    public UnitActionAnimation(GameState gameState, AttackUnitResult result, int durationMs) {
        this.gameState = gameState;
        this.result = result;
        this.durationMs = durationMs;
    }

    public void start() {
        startTimeMs = RTimeHelper.getCurrentTimeMs();
    }

    /**
     * False before start and once the duration has passed.
     */
    public boolean isInProgress() {
        return startTimeMs >= 0 && RTimeHelper.getCurrentTimeMs() - startTimeMs < durationMs;
    }

    /**
     * The attacker's and the target's cells, one cell when they are the same.
     */
    public Coordinates[] getActionCoors() {
        if (result.attackerCoor.equals(result.targetCoor)) {
            return new Coordinates[] { result.attackerCoor };
        }
        return new Coordinates[] { result.attackerCoor, result.targetCoor };
    }

    /**
     * lookCoor is drawn at lookCoorDrawingX, lookCoorDrawingY, and every other cell a whole
     * number of cells from there.
     */
    public void draw(RGraphics g, RDrawingSettings settings, Coordinates lookCoor, int lookCoorDrawingX, int lookCoorDrawingY) {
        double progress = durationMs > 0 ? (double) (RTimeHelper.getCurrentTimeMs() - startTimeMs) / durationMs : 1;
        int targetX = lookCoorDrawingX + (result.targetCoor.x - lookCoor.x) * Images.cellSize;
        int targetY = lookCoorDrawingY + (result.targetCoor.y - lookCoor.y) * Images.cellSize;
        int attackerX = lookCoorDrawingX + (result.attackerCoor.x - lookCoor.x) * Images.cellSize;
        int attackerY = lookCoorDrawingY + (result.attackerCoor.y - lookCoor.y) * Images.cellSize;

        if (!result.attackerCoor.equals(result.targetCoor)) {
            drawUnit(g, result.targetCoor, result.targetId, targetX, targetY);
        }
        if (result.actionType == AttackUnitResult.ATTACK_ACTION_TYPE) {
            // Out until the middle and back after it, at most half the way to the target.
            double lunge = progress < 0.5 ? progress : 1 - progress;
            attackerX += (int) ((targetX - attackerX) * lunge);
            attackerY += (int) ((targetY - attackerY) * lunge);
        }
        drawUnit(g, result.attackerCoor, result.attackerId, attackerX, attackerY);

        if (progress >= 0.5) {
            g.setColor(Colors.MAIN);
            drawHpChange(g, result.targetHpLoss, targetX, targetY);
            drawHpChange(g, result.attackerHpLoss, attackerX, attackerY);
        }
    }

    /**
     * The unit with the id, or the first unit of the cell when the id is not there. An empty cell
     * draws nothing.
     */
    private void drawUnit(RGraphics g, Coordinates coor, int unitId, int x, int y) {
        UnitsOnCoor unitsOnCoor = gameState.unitsOnMap.get(gameState.roomId, coor);
        if (unitsOnCoor.getCount() > 0) {
            int typeId = unitsOnCoor.has(unitId) ? unitsOnCoor.getById(unitId).typeId : unitsOnCoor.get(0).typeId;
            g.drawImage(UnitTypeHelper.getImage(typeId), x, y);
        }
    }

    /**
     * A loss of 7 shows "-7" and a gain of 7 (loss -7) shows "+7". No change shows nothing.
     */
    private void drawHpChange(RGraphics g, int hpLoss, int x, int y) {
        if (hpLoss != 0) {
            g.drawString(hpLoss > 0 ? "-" + hpLoss : "+" + -hpLoss, x, y);
        }
    }
}
