package wte.screen;

/**
 * Settings of a scrollable list screen. Screens change the public fields before their rows are
 * set.
 */
public class ScrollableScreenParams
{
	public boolean isSelectable = true;
	/**
	 * False keeps the selected row when new rows are set.
	 */
	public boolean resetPointer = true;
	/**
	 * Rows moved by one up or down key, and by one fast key.
	 */
	public int rowsShift = 1;
	public int rowsFastShift = 5;
}
