package wte.ratings;

import regent3000.drawing.component.RElementsList;

import wte.common.Colors;

public class RatingRowHelper {
	
	/**
	 * Adds the row colour: the selected row colour when name is one of highlightableNames, the text
	 * colour otherwise.
	 */
	public static void addColor(RElementsList list, String[] highlightableNames, String name) {
		boolean isHighlighted = false;
		if (highlightableNames != null) {
			for (int i = 0; i < highlightableNames.length; i++) {
				if (highlightableNames[i].equals(name)) {
					isHighlighted = true;
					break;
				}
			}
		}
		list.addColor(isHighlighted ? Colors.SELECTED_ROW : Colors.TEXT);
	}
	
}
