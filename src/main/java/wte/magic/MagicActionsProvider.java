package wte.magic;

/**
 * A fixed list of magic actions, looked up by the menu item name.
 */
public abstract class MagicActionsProvider {
    private final MagicAction[] actions;

    protected MagicActionsProvider(MagicAction[] actions) {
        this.actions = actions;
    }

    public MagicAction[] getAll() {
        return actions;
    }

    public boolean has(String name) {
        return get(name) != null;
    }

    /**
     * Null for a name that is not an action.
     */
    public MagicAction get(String name) {
        for (int i = 0; i < actions.length; i++) {
            if (actions[i].name.equals(name)) {
                return actions[i];
            }
        }
        return null;
    }
}
