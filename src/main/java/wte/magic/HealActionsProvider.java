package wte.magic;

/**
 * Type 1 heals one unit of the target cell, type 2 every unit there.
 */
public class HealActionsProvider extends MagicActionsProvider {
    public HealActionsProvider() {
        super(new MagicAction[] {
            new MagicAction("Лечить юнита", (short) 1),
            new MagicAction("Лечить всех", (short) 2),
        });
    }
}
