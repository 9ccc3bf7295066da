package wte.trading;

public class MarketplaceHelper {
	
	private static final int TAX_PERCENT = 10;
	
	/**
	 * The commission on creating a deal: 10% of the price in the price's currency, rounded up, so
	 * a price of 1 to 10 pays 1 and a price of 0 pays nothing. The rate is the same for every
	 * currency.
	 */
	public static int getTaxValue(int price, short currency) {
		return (price * TAX_PERCENT + 99) / 100;
	}
	
}
