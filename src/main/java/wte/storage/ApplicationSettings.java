package wte.storage;

/**
 * Settings of this device, edited on the application settings screen within the ranges given
 * there. Sizes and paddings are percent: font sizes of the base size, paddings of the text height.
 */
public class ApplicationSettings {
	public int mainFontSizeCoef = 100;
	public int menuFontSizeCoef = 100;
	public int rowHeightPaddingCoef = 30;
	public int paddingCoef = 30;
	public int spacePaddingCoef = 30;

	/**
	 * Milliseconds between two accepted clicks.
	 */
	public int clicksDelay = 300;
	public int fps = 30;

	public int elementsPerPageCount = 10;
	public int messagesPerPageCount = 10;

	/**
	 * Side in cells of the map square loaded around a point.
	 */
	public int mapSide = 11;

	/**
	 * How many cells the view may move from the last loaded point before the map is loaded again.
	 */
	public int maxMapShift = 3;
}
