package wte.screen;

/**
 * Settings of a paged list screen: the page size and whether the place line above the list and
 * the pages line below it are drawn.
 */
public class ScrollablePagesScreenParams
{
	public int pageElementsCount;
	public boolean showCount = true;
	public boolean showPages = true;
	
	public ScrollablePagesScreenParams(int pageElementsCount)
	{
		this.pageElementsCount = pageElementsCount;
	}
}
