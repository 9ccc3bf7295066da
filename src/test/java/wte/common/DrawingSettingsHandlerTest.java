/*
 * Checks that DrawingSettingsHandler turns percentage settings into pixel figures on
 * RDrawingSettings, starting from the base font sizes given to setFonts, which is called before
 * setSettings. A second setSettings call is checked to scale again from those base sizes.
 */
package wte.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import fendelix.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import regent3000.application.RApplication;
import regent3000.drawing.RDrawingSettings;

import wte.storage.ApplicationSettings;

@RunWith(RobolectricTestRunner.class)
public class DrawingSettingsHandlerTest {
    @Test
    public void percentSettingsScaleFontsRowsAndPaddings() {
        RApplication application = new RApplication();
        application.activity = Robolectric.buildActivity(Activity.class).setup().get();
        RDrawingSettings drawingSettings = new RDrawingSettings();
        DrawingSettingsHandler handler = new DrawingSettingsHandler(application, drawingSettings);
        // 16 px main and 12 px menu base sizes
        handler.setFonts(R.dimen.normal_text_size, R.dimen.small_text_size);

        ApplicationSettings settings = new ApplicationSettings();
        settings.mainFontSizeCoef = 150;
        settings.menuFontSizeCoef = 50;
        settings.rowHeightPaddingCoef = 50;
        settings.paddingCoef = 30;
        settings.spacePaddingCoef = 20;
        handler.setSettings(settings);
        // The figures match percentages of the scaled main text height, rounded down: 16 × 150% =
        // 24, row 24 + 50% of 24 = 36, padding 30% of 24 = 7.2 → 7, space 20% of 24 = 4.8 → 4.
        assertFigures(drawingSettings, 24, 36, 7, 4);
        // The menu font scales the same way: 12 × 50% = 6, and its row is 6 + 50% of 6 = 9.
        assertEquals(6, drawingSettings.menuFont.getTextHeight());
        assertEquals(9, drawingSettings.menuFont.getRowHeight());

        // A second change starts from the base sizes, not from the last result.
        settings.mainFontSizeCoef = 100;
        settings.rowHeightPaddingCoef = 10;
        handler.setSettings(settings);
        // 16 × 100% = 16 and the row is 16 + 1.6 → 17, while padding and space fall to 4.8 → 4 and
        // 3.2 → 3.
        assertFigures(drawingSettings, 16, 17, 4, 3);
        assertEquals(16, drawingSettings.mainFont.getTextHeight());
    }

    private static void assertFigures(RDrawingSettings s, int textHeight, int rowHeight, int padding, int spacePadding) {
        assertEquals(textHeight, s.textHeight);
        assertEquals(rowHeight, s.rowHeight);
        assertEquals(padding, s.padding);
        assertEquals(spacePadding, s.spacePadding);
    }
}
