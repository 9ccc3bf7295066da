package wte.common;

/**
 * Texts of menus and headers shared by several screens.
 */
public class Strings {
	/**
	 * Ban reasons offered to a moderator. "Другая причина" opens a form for a free reason; any
	 * other item is sent as the reason.
	 */
	public static final String[] BAN_REASONS = {
		"Оскорбления",
		"Нецензурная лексика",
		"Флуд",
		"Реклама",
		"Обман игроков",
		"Другая причина"
	};

	/**
	 * The rating menu. Every item but "Назад" is a rating header that RatingScreen.getRatingType
	 * maps to its type.
	 */
	public static final String[] RATINGS_HEADERS_MENU_LIST = {
		"Рейтинг игроков",
		"Рейтинг армий",
		"Рейтинг кланов",
		"Рейтинг армий кланов",
		"Рейтинг достижений",
		"Рейтинг Кубка Вызова",
		"Назад"
	};

	/**
	 * Header of the rooms list, indexed by room class.
	 */
	public static final String[] ROOM_CLASS_HEADERS = {
		"Комнаты",
		"Комнаты",
		"Арены",
		"Комнаты",
		"Оборона",
		"Комнаты",
		"Обучение",
		"Испытания"
	};
}
