package wte.trading;

import wte.server_connection.RequestParams;

/**
 * The marketplace list page a deal was picked from, so a deal action can ask for that page again.
 */
public class MarketplaceListRequestParams {
	
	public final boolean showOnlyUserDeals;
	public final int place;
	public final int pageElementsCount;
	
	public MarketplaceListRequestParams(boolean showOnlyUserDeals, int place, int pageElementsCount) {
		this.showOnlyUserDeals = showOnlyUserDeals;
		this.place = place;
		this.pageElementsCount = pageElementsCount;
	}
	
	/**
	 * Adds "oud", "pl" and "c" as the marketplace list request does.
	 */
	public void pack(RequestParams requestParams) {
		requestParams.add("oud", showOnlyUserDeals);
		requestParams.add("pl", place);
		requestParams.add("c", pageElementsCount);
	}
	
}
