/*
 * Stands in for RGraphics in drawing tests: it measures text at a fixed width per character and
 * logs drawn strings and colour changes, which tests compare with hand-computed positions. Image
 * drawing only returns x advanced by the image or requested width, while rectangles and layer
 * managers draw nothing. settings and frame supply the fixed layout and border images the tests'
 * numbers start from.
 */
package regent3000.drawing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import fendelix.main.R;
import regent3000.application.RApplication;
import regent3000.application.RColor;
import regent3000.application.RFont;
import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.application.RLayersManager;

/**
 * Test graphics: every character is 10 wide; strings are logged as "text@x,y", colours as
 * "#r,g,b". Images without a resource load as 1x1, so frames have 1 px borders.
 */
public class RecordingGraphics extends RGraphics {
    /**
     * Public so tests can read and clear it; entries are in drawing order.
     */
    public final List<String> log = new ArrayList<>();

    public RecordingGraphics() {
        RApplication application = new RApplication();
        application.activity = Robolectric.buildActivity(Activity.class).get();
        // normal_text_size is 16px, so text height and font row height are 16.
        font = new RFont(application, R.dimen.normal_text_size);
    }

    /**
     * Each call makes new images, so no two frames share image objects.
     */
    public static RRectangleImages frame() {
        return new RRectangleImages(new RImage("none", 0), new RImage("none", 0), new RImage("none", 0),
                new RImage("none", 0));
    }

    /**
     * width 240, fullHeight 320, height 300, padding 4, spacePadding 10, rowHeight 20, textHeight 14.
     */
    public RDrawingSettings settings() {
        RDrawingSettings settings = new RDrawingSettings();
        settings.width = 240;
        settings.fullHeight = 320;
        settings.height = 300;
        settings.padding = 4;
        settings.spacePadding = 10;
        settings.rowHeight = 20;
        settings.textHeight = 14;
        // Both fonts are the 16 px font, while textHeight is set to 14 on its own, so tests see 16
        // for font rows and 14 where text height is used.
        settings.mainFont = font;
        settings.menuFont = font;
        return settings;
    }

    @Override
    public int getStringWidth(String text, RFont font) {
        return text.length() * 10;
    }

    @Override
    public int drawString(String text, int x, int y) {
        // Returns the x after the text: "bbb" drawn at 55 returns 85.
        log.add(text + "@" + x + "," + y);
        return x + getStringWidth(text);
    }

    @Override
    public int drawImage(RImage image, int x, int y) {
        // Nothing is drawn; only the next x is returned.
        return x + image.getWidth();
    }

    @Override
    public int drawImage(RImage image, int x, int y, int sourceX, int sourceY, int width, int height) {
        // Advances by the requested width whatever part of the image is chosen.
        return x + width;
    }

    @Override
    public void setColor(RColor color) {
        log.add("#" + color.red + "," + color.green + "," + color.blue);
    }

    @Override
    public void fillRectangle(int x, int y, int width, int height) {
    }

    @Override
    public void drawLayerManager(RLayersManager layersManager, int x, int y) {
    }
}
