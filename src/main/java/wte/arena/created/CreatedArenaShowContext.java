/*
 * Carries an already parsed arena, used when the arenas list opens one of its entries under action
 * 1.
 */
package wte.arena.created;

public class CreatedArenaShowContext {

    public CreatedArena createdArena;

}
