package wte.items;

import regent3000.application.RColor;

import wte.common.Colors;

/**
 * How an Item draws itself. By default with level and stats, the stats in the text color.
 */
public class ItemDrawingConfig {
    public boolean showLevel = true;
    public boolean showStats = true;
    public RColor statsColor = Colors.TEXT;
}
