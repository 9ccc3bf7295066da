package wte.quests;

public class QuestsFilterHelper {
	
	/**
	 * Filters by what a quest asks for, the quest object types: 1 items, 2 scrolls, 3 other
	 * tasks. All are selected.
	 */
	public static QuestsFilter getDefaultFilter() {
		return new QuestsFilter(new QuestsFilterItem[] {
				new QuestsFilterItem(1, "Вещи"),
				new QuestsFilterItem(2, "Свитки"),
				new QuestsFilterItem(3, "Прочие задания")
		});
	}
	
}
