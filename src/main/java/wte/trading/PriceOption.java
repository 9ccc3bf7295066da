package wte.trading;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.CurrencyHelper;

/**
 * A currency a deal can be paid in, with the minimum price in it.
 */
public class PriceOption extends RDrawableComponent {
	
	public final short currency;
	private final String name;
	private int price;
	
	public PriceOption(short currency, String name) {
		this.currency = currency;
		this.name = name;
	}
	
	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		// The currency icon tells options with the same name apart.
		list.addString(name + ":");
		list.addSpacePadding();
		list.addInt(price);
		list.addRowCenterImage(CurrencyHelper.getImage(currency));
	}
	
	public int getPrice() {
		return price;
	}
	
	public void setPrice(int price) {
		this.price = price;
	}
	
}
