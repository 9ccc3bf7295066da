package wte.attack.unit;

import regent3000.core.RList;

import wte.common.Coordinates;

/**
 * One action of a fight, heal or buff reply: who acted on whom, the hp each lost (negative for a
 * gain), the crystals the player got, the items the player got and the units whose new state is
 * filed once the animations end.
 */
public class AttackUnitResult {
    public static final short ATTACK_ACTION_TYPE = 1;
    public static final short HEAL_ACTION_TYPE = 2;
    public static final short BUFF_ACTION_TYPE = 3;

    public short actionType;
    public int attackerId;
    public Coordinates attackerCoor;
    public int targetId;
    public Coordinates targetCoor;
    public int attackerHpLoss;
    public int targetHpLoss;
    public int crystalsFromAttacker;
    public int crystalsFromDefenders;

    /**
     * Of Item.
     */
    public final RList gotItems = new RList();

    /**
     * Of Unit.
     */
    public final RList unitsToUpdate = new RList();
}
