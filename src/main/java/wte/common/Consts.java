package wte.common;

/**
 * Names and descriptions of the castle and clan buildings, indexed by building type.
 */
public class Consts {
	/**
	 * One entry per castle building. The login reply carries one level byte for each entry
	 * (GameStateParser), so the count is part of the protocol.
	 */
	public static final String[] buildingsName = {
		"Ратуша",
		"Казармы",
		"Рынок",
		"Стены",
		"Оружейная",
		"Кузница"
	};

	public static final String[] buildingsDescription = {
		"Ратуша приносит золото каждый ход. Чем выше уровень, тем больше доход",
		"Казармы позволяют нанимать войска. Уровень казарм определяет доступных юнитов и их количество",
		"Рынок увеличивает доход замка",
		"Стены усиливают защиту юнитов в замке",
		"Оружейная открывает комнаты и арены более высокого уровня",
		"Кузница позволяет улучшать юнитов"
	};

	/**
	 * Clan building types start at 1, so entry 0 is unused.
	 */
	public static final String[] clanBuildingsDescription = {
		"",
		"Штаб определяет, сколько игроков может состоять в клане",
		"Мастерская сокращает время восстановления юнитов клана",
		"Башня разведки открывает больше сведений о противниках",
		"Школа увеличивает опыт, который получают юниты клана",
		"Тотем дает юнитам клана бонус выбранного типа"
	};
}
