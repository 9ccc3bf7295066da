/*
 * Shows one arena as a scrollable list: its summary row followed by one row per player. The arena
 * comes either ready parsed under action 1, when the arenas list opens an entry, or as a raw
 * response parsed under action 5, after a creation or a state load. Any other action code leaves
 * the screen unchanged. Rows are not selectable, since select does nothing.
 */
package wte.arena.created;

import regent3000.core.RList;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RStringComponent;

import wte.arena.list.CreatedArenaInListComponent;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.scrollable_screen.ScrollableScreen;

public class CreatedArenaScreen extends ScrollableScreen {

    private CreatedArena createdArena;

    public CreatedArenaScreen (ScreenContext screenContext) {
        super(screenContext);
    }

    @Override
    public void set (short setType, Object data) {
        if (setType == 1) {
            createdArena = ((CreatedArenaShowContext) data).createdArena;
            setComponents();
        } else if (setType == 5) {
            createdArena = CreatedArenaParser.parse(((CreatedArenaParsingContext) data).responseData);
            setComponents();
        }
    }

    @Override
    protected void select (int index, String item) {

    }

    @Override
    public HeaderConfig getHeaderConfig () {
        return new HeaderConfig("Арена", false);
    }

    /**
     * The arena row as in the list, then one row per player name.
     */
    private void setComponents () {
        RList<RDrawableComponent> components = new RList<>();
        components.add(new CreatedArenaInListComponent(createdArena));
        for (String playerName : createdArena.playerNames) {
            components.add(new RStringComponent(playerName));
        }
        setComponents(components);
    }

}
