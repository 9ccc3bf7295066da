package wte.trading;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.CurrencyHelper;
import wte.common.Images;
import wte.items.Item;
import wte.scrolls.Scroll;

/**
 * A marketplace deal: what is bought (an item, a scroll or crystals) and the price offered.
 */
public class MarketplaceDeal extends RDrawableComponent {
	
	public int id;
	
	/**
	 * 1 item, 2 scroll, 3 crystals.
	 */
	public int dealType;
	public Item item;
	public Scroll scroll;
	public int crystalsCount;
	public int price;
	public short priceCurrency;
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		// The price comes first, then what it buys, so rows of all three types line up.
		list.addInt(price);
		list.addRowCenterImage(CurrencyHelper.getImage(priceCurrency));
		list.addSpacePadding();
		list.addString("за");
		list.addSpacePadding();
		if (dealType == 1) {
			item.addElements(list, g, s);
		} else if (dealType == 2) {
			scroll.addElements(list, g, s);
		} else if (dealType == 3) {
			list.addInt(crystalsCount);
			list.addRowCenterImage(Images.crystal);
		}
	}
	
}
