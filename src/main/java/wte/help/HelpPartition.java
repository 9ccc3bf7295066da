/*
 * Keeps a help partition's byte id, fixed at construction, and a name that stays writable; the row
 * draws whatever the name is at drawing time.
 */
package wte.help;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

/**
 * A help partition; the row shows its name.
 */
public class HelpPartition extends RDrawableComponent {
	
	public final byte id;
	public String name;
	
	public HelpPartition(byte id, String name) {
		this.id = id;
		this.name = name;
	}
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		list.addString(name);
	}
	
}
