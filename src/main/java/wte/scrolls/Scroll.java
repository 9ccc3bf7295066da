package wte.scrolls;

import regent3000.application.RGraphics;
import regent3000.core.RTimeHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

/**
 * A scroll: the ScrollAbilityHelper abilities it gives, their power and how long it works.
 */
public class Scroll extends RDrawableComponent {
	
	public final int id;
	
	/**
	 * Bit set of ScrollAbilityHelper values.
	 */
	public final int abilities;
	public final int power;
	
	/**
	 * In seconds, counted from when the scroll was read.
	 */
	public final int duration;
	
	private final long endTimeMs;
	
	public Scroll(int id, int abilities, int power, int duration) {
		this.id = id;
		this.abilities = abilities;
		this.power = power;
		this.duration = duration;
		endTimeMs = RTimeHelper.getCurrentTimeMs() + duration * 1000L;
	}
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		// One icon per ability, then for example "+5 2ч.".
		int[] all = ScrollAbilityHelper.getAll();
		for (int i = 0; i < all.length; i++) {
			if ((abilities & all[i]) != 0) {
				list.addRowCenterImage(ScrollAbilityHelper.getImage(all[i]));
			}
		}
		list.addSpacePadding();
		list.addString("+" + power);
		list.addSpacePadding();
		list.addString(duration / 3600 + "ч.");
	}
	
	/**
	 * The lowest marketplace price of the scroll: its power for each ability and each whole hour
	 * it works. For example two abilities of power 5 for 3 hours give 30.
	 */
	public int getDealValue() {
		return Integer.bitCount(abilities) * power * (duration / 3600);
	}
	
	/**
	 * Whether the duration has not yet run out since the scroll was read.
	 */
	public boolean isActive() {
		return RTimeHelper.getCurrentTimeMs() < endTimeMs;
	}
	
}
