/*
 * Holds one map object's type, owner, clan, level, gold income and optional custom name. getName
 * prefers a non-empty custom name, then the entry in the type-indexed name table. A type outside
 * the table's range gets a generic name.
 */
package wte.map;

public class MapObject{

	private final static String[] OBJECTS_NAMES = { "", "Замок", "Крепость", "Крепость", "Шахта", "Замок", "Врата", "Крепость" };

	public final short type;
	public String owner;
	public String clan;
	public short level;
	public int goldIncome;
	public String customName;

	public MapObject( short type, String owner, String clan, short level, int goldIncome, String customName ){
		this.type = type;
		this.owner = owner;
		this.clan = clan;
		this.level = level;
		this.goldIncome = goldIncome;
		this.customName = customName;
	}

	public String getName(){
		if( customName != null && !customName.equals( "" ) ){
			return customName;
		}

		if( type >= 0 && type < OBJECTS_NAMES.length ){
			return OBJECTS_NAMES[ type ];
		}

		return "Объект";
	}
}
