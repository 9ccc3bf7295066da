package wte.magic;

/**
 * A heal or buff a unit can cast: the unit menu item name and the type sent as "ty".
 */
public class MagicAction {
    public final String name;
    public final short type;

    public MagicAction(String name, short type) {
        this.name = name;
        this.type = type;
    }
}
