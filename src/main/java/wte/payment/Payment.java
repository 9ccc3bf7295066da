/*
 * Holds one payment record and draws it as a single row: a status mark, the ruble sum, the coin
 * count with its coin icon, the target name and the formatted date and time. Status 1 shows the
 * confirm image, 2 shows the cancel image, and any other value shows blank space.
 */
package wte.payment;

import regent3000.application.RGraphics;
import regent3000.core.RDateTime;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Images;
import wte.common.RDateTimeFormatter;

/*
 * Платёж
 */
public class Payment extends RDrawableComponent {
		
	public int id;
	public int status;
	public int coins;
	public int rubles;
	
	public String walletName;
	public String targetName;
	public String adminName = "";
	public String creatorName = "";
	public RDateTime dateTime;
	public String sumString;
	public String date;	

	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		if (status == 1) {
			list.addRowCenterImage(Images.confirm);
		} else if (status == 2) {
			list.addRowCenterImage(Images.cancel);
		} else {
			// Blank space as wide as the confirm image keeps the rest of the row aligned with rows
			// that do show a mark.
			list.addPadding(Images.confirm.getWidth());
		}
		list.addSmallPadding();
		list.addString(rubles + "руб.");
		list.addSpacePadding();
		list.addInt(coins);
		list.addRowCenterImage(Images.coinOfEast);
		list.addSpacePadding();
		list.addString(targetName);
		list.addSpacePadding();
		list.addString(RDateTimeFormatter.format(dateTime, false, false));
	}
	
}
