package regent3000.drawing;

import regent3000.application.RFont;

/**
 * Sizes and fonts shared by everything that draws. The container builds one instance: the screen
 * sizes are written on every frame and the fonts, paddings and row sizes by the settings handler.
 */
public class RDrawingSettings {
    public int width;
    /**
     * What is left for the screen, i.e. fullHeight without the header and the bottom buttons.
     */
    public int height;
    public int fullHeight;

    public int padding;
    public int spacePadding;
    public int rowHeight;
    public int textHeight;

    public RFont mainFont;
    public RFont menuFont;
}
