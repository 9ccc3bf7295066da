/*
 * Draws one arena as a list row: a fixed label, a space padding, then the player count over the
 * limit; for example, 3 names and a limit of 8 give "3/8". The row is used both in the arenas list
 * and at the top of the created arena screen.
 */
package wte.arena.list;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.arena.created.CreatedArena;

public class CreatedArenaInListComponent extends RDrawableComponent {

    private final CreatedArena createdArena;

    public CreatedArenaInListComponent (CreatedArena createdArena) {
        this.createdArena = createdArena;
    }

    @Override
    public void addElements (RElementsList elementsList, RGraphics graphics, RDrawingSettings drawingSettings) {
        elementsList.addString("Арена");
        elementsList.addSpacePadding();
        elementsList.addString(createdArena.playerNames.size() + "/" + createdArena.playersMaxCount);
    }

}
