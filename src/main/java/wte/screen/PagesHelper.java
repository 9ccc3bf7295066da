package wte.screen;

/**
 * Page arithmetic of paged lists. A place is the offset of an element from 0, and pages are
 * numbered from 1.
 */
public class PagesHelper
{
	/**
	 * Rounds up: 45 elements in pages of 10 give 5 pages, and no elements still give one page.
	 */
	public static int getPagesCount(int totalCount, int pageElementsCount)
	{
		return Math.max(1, (totalCount + pageElementsCount - 1) / pageElementsCount);
	}
	
	/**
	 * Place 20 in pages of 10 is on page 3.
	 */
	public static int getCurrentPage(int place, int pageElementsCount)
	{
		return place / pageElementsCount + 1;
	}
	
	/**
	 * Page 1 starts at place 0.
	 */
	public static int getPlaceFromPage(int page, int pageElementsCount)
	{
		return (page - 1) * pageElementsCount;
	}
	
	/**
	 * The shown elements and the total, e.g. "21-30 из 45". An empty page gives "0 из 45".
	 */
	public static String getListPlaceHeader(int place, int componentsCount, int totalCount)
	{
		if (componentsCount == 0)
		{
			return "0 из " + totalCount;
		}
		
		return (place + 1) + "-" + (place + componentsCount) + " из " + totalCount;
	}
	
	/**
	 * E.g. "Стр. 3 из 5".
	 */
	public static String getPageString(int place, int pageElementsCount, int totalCount)
	{
		return "Стр. " + getCurrentPage(place, pageElementsCount) + " из " + getPagesCount(totalCount, pageElementsCount);
	}
}
