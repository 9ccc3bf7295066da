package wte.magic;

/**
 * The type is the buff type raised on the target unit (BuffTypesHelper): 2 attack, 4 defense.
 */
public class BuffActionsProvider extends MagicActionsProvider {
    public BuffActionsProvider() {
        super(new MagicAction[] {
            new MagicAction("Усилить атаку", (short) 2),
            new MagicAction("Усилить защиту", (short) 4),
        });
    }
}
