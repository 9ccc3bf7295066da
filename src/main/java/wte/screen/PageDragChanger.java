/*
 * Turns drags into page flips: horizontal movement adds up in xShift, vertical movement pulls it
 * back toward 0 without crossing it, and once it passes half the page width a positive shift
 * returns -1, a negative one returns 1, and the shift resets.
 */
package wte.screen;

import regent3000.application.canvas.RDragEvent;
import regent3000.core.RMathHelper;

public class PageDragChanger {
	private int xShift = 0;

	public int handleDragEvent(RDragEvent dragEvent, int pageWidth) {
		xShift += dragEvent.xChange;
		
		if (xShift < 0) {
			xShift += RMathHelper.abs(dragEvent.yChange);
			if (xShift > 0) {
				xShift = 0;
			}
		} else if (xShift > 0) {
			xShift -= RMathHelper.abs(dragEvent.yChange);
			if (xShift < 0) {
				xShift = 0;
			}
		}

		// With width 300, a shift of 151 flips the page but 150 does not.
		if (RMathHelper.abs(xShift) > pageWidth/2) {
			int pageChange = xShift > 0 ? -1 : 1;
			xShift = 0;
			return pageChange;
		}
		
		return 0;
	}
}
