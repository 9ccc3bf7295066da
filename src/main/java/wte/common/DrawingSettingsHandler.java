package wte.common;

import regent3000.application.RApplication;
import regent3000.application.RFont;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawingSettings;

import wte.storage.ApplicationSettings;

/**
 * Fills the drawing settings everything draws with: the two fonts, then the text and row heights
 * and paddings that the application settings give in percent.
 */
public class DrawingSettingsHandler {
	private final RApplication application;
	private final RDrawingSettings drawingSettings;

	public DrawingSettingsHandler(RApplication application, RDrawingSettings drawingSettings) {
		this.application = application;
		this.drawingSettings = drawingSettings;
	}

	/**
	 * Takes the ids of the dimensions that give the base sizes of the main and the menu font. Runs
	 * before setSettings.
	 */
	public void setFonts(int mainFontSizeId, int menuFontSizeId) {
		drawingSettings.mainFont = new RFont(application, mainFontSizeId);
		drawingSettings.menuFont = new RFont(application, menuFontSizeId);
	}

	/**
	 * Font sizes are percent of the base size; the row padding, the padding and the space padding
	 * are percent of the main text height. For example a 16 px base with 150, 50, 30 and 20 gives
	 * text height 24, row height 36, padding 7 and space padding 4.
	 */
	public void setSettings(ApplicationSettings settings) {
		RFont mainFont = drawingSettings.mainFont;
		RFont menuFont = drawingSettings.menuFont;
		double rowHeightCoef = 1.0 + settings.rowHeightPaddingCoef / 100.0;

		mainFont.setTextSizeCoef(settings.mainFontSizeCoef / 100.0);
		mainFont.setRowHeightCoef(rowHeightCoef);
		menuFont.setTextSizeCoef(settings.menuFontSizeCoef / 100.0);
		menuFont.setRowHeightCoef(rowHeightCoef);

		int textHeight = mainFont.getTextHeight();
		drawingSettings.textHeight = textHeight;
		drawingSettings.rowHeight = mainFont.getRowHeight();
		drawingSettings.padding = RMathHelper.floor(textHeight * settings.paddingCoef / 100.0);
		drawingSettings.spacePadding = RMathHelper.floor(textHeight * settings.spacePaddingCoef / 100.0);
	}
}
