/*
 * Keeps a set of selectable quest filter items and sends the types of the selected ones to the
 * server under the key "qfi".
 */
package wte.quests;

import regent3000.core.RList;

import wte.server_connection.RequestParams;

public class QuestsFilter {
	
	public final QuestsFilterItem[] items;

	public QuestsFilter(QuestsFilterItem[] items) {
		this.items = items;
	}
	
	public void toggleAll() {
		// If every item is selected, all are cleared; otherwise all are selected. With no items,
		// nothing changes.
		boolean allIncluded = true;
		for (int i = 0; i < items.length; i++) {
			if (!items[i].isSelected) {
				allIncluded = false;
				break;
			}
		}
		for (int i = 0; i < items.length; i++) {
			items[i].isSelected = !allIncluded;
		}
	}
	
	public void toggle(int index) {
		items[index].isSelected = !items[index].isSelected;
	}


	public void pack(RequestParams requestParams) {
		RList list = new RList();
		for (int i = 0; i < items.length; i++) {
			if (items[i].isSelected) {
				list.add(items[i].type);
			}
		}
		requestParams.add("qfi", list);
	}
	
}
