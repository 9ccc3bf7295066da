/*
 * Holds fixed Russian menu label texts as public string constants, so menu code can refer to each
 * label by name; the class has no state or behaviour beyond these values.
 */
package wte.common;

// TODO Мб удалить это
public class MenuStrings
{
	public static final String CREATE_ARENA = "Создать арену";
	public static final String CREATE_ITEM_OF_EAST = "Создать вещь Востока";
	public static final String EQUIP_ITEM = "Надеть вещь";
	public static final String HIDE_UNITS_PANELS = "Скрыть панели юнитов";
	public static final String PARTICLES_OF_EAST = "Частицы Востока";
	public static final String RESTORE_UNITS_ENERGY = "Восстановить силы";
	public static final String SHOW_UNITS_PANELS = "Показать панели юнитов";
	public static final String TELEPORT_UNIT = "Телепорт юнита";
}
