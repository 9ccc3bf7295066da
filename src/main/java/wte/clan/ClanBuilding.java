package wte.clan;

/**
 * One clan building. What its values mean depends on the type: 1 members in the clan, 2 seconds,
 * 3 scouting level, 4 experience percent, 5 the totem bonus.
 */
public class ClanBuilding {
	
	public int type;
	public String name;
	public int level;
	
	/**
	 * 1 gold, 2 crystals of the clan treasury.
	 */
	public int costType;
	public int currentValue;
	public int nextLevelValue;
	
	/**
	 * Zero or less means there is no further level.
	 */
	public int nextLevelCost;
	
	public String getName() {
		return name;
	}
	
	public boolean canBeUpgraded() {
		return nextLevelCost > 0;
	}
	
}
