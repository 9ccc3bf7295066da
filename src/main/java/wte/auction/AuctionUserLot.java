package wte.auction;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.CurrencyHelper;

/**
 * One lot of the user's auction history: a lot the user put up or bet on.
 */
public class AuctionUserLot extends RDrawableComponent {
	
	private static final String[] STATUS_NAMES = {"Торги идут", "Продан", "Отменен", "Не продан"};
	
	public int id;
	public boolean canCancelLot;
	
	/**
	 * The item or scroll sold; null for a lot of another kind.
	 */
	public RDrawableComponent object;
	public int bet;
	public short currency;
	
	/**
	 * 1 bidding goes on, 2 sold, 3 cancelled, 4 not sold.
	 */
	public int status;
	public String timeStr;
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		list.addString("Лот " + id);
		list.addSpacePadding();
		list.addInt(bet);
		list.addRowCenterImage(CurrencyHelper.getImage(currency));
		list.addSpacePadding();
		list.addString(getStatusString());
	}
	
	/**
	 * An unknown status gives "".
	 */
	public String getStatusString() {
		return status >= 1 && status <= STATUS_NAMES.length ? STATUS_NAMES[status - 1] : "";
	}
	
}
