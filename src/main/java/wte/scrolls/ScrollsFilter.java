package wte.scrolls;

/**
 * The scroll wanted in a marketplace deal: its abilities and the least power and duration.
 */
public class ScrollsFilter {
	
	/**
	 * Bit set of ScrollAbilityHelper values.
	 */
	public int abilities;
	public int minPower;
	
	/**
	 * In seconds.
	 */
	public int minDuration;
	
	/**
	 * No abilities and no limits; at least one ability must be chosen before it is used.
	 */
	public static ScrollsFilter createDefault() {
		return new ScrollsFilter();
	}
	
}
