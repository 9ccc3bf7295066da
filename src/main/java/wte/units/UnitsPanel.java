/*
 * Draws a scrollable vertical list of units and maps touches and drags onto it. Each row shows the
 * unit's type image with its attack, defense, hp and mana beside matching icons. set supplies the
 * units and the selected index. draw computes the row geometry and stores it in fields (rowHeight,
 * drawHeight, totalHeight, statsDrawX, drawAreaRectangle), and the touch and drag handlers read
 * those fields. The handlers therefore react only after a draw of a non-empty list. At most five
 * rows are visible at once, and yShift is the scroll offset in pixels.
 */
package wte.units;

import regent3000.application.RFont;
import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.application.canvas.RDragEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangle;

import wte.common.Images;

public class UnitsPanel {

    /**
     * Icon order must match getDrawnStatValues, because index s pairs each icon with its value.
     */
    private final static RImage[] DRAWN_STAT_IMAGES = new RImage[] {
            Images.attack, Images.defense, Images.hp, Images.mana
    };

    /**
     * All but selectedUnitIndex are recomputed by draw and then read by the handlers and by later
     * draws.
     */
    private int totalHeight, drawHeight, rowHeight, selectedUnitIndex, statsDrawX;
    private Unit[] units = new Unit[0];
    /**
     * Scroll offset in pixels, which dragHandler clamps to the range 0 to totalHeight -
     * drawHeight.
     */
    private int yShift = 0;
    private RRectangle drawAreaRectangle = null;

    public void set(Unit[] units, int selectedUnitIndex) {
        // Getting the same ids in the same order keeps the scroll position, so refreshed stats do
        // not make the list jump back to the top.
        if (!unitsAreSame(units)) {
            yShift = 0;
        }

        this.selectedUnitIndex = selectedUnitIndex;
        this.units = units;
    }

    public void draw(RGraphics g, RDrawingSettings drawingSettings, int x, int y) {
        if (units.length == 0) {
            // A null rectangle makes both handlers ignore every event until the next non-empty
            // draw.
            drawAreaRectangle = null;
            return;
        }

        RFont font = drawingSettings.menuFont;
        g.setFont(font);

        int width = getDrawWidth(g, drawingSettings);
        int statsCount = DRAWN_STAT_IMAGES.length;

        int rowVerticalSpace = font.getRowHeight() / 2;
        int statHeight = RMathHelper.max(DRAWN_STAT_IMAGES[0].getHeight(), font.getRowHeight());

        // A row is the taller of the image cell and the stacked stat lines, plus a gap of half a
        // font row; for example, cellSize 32, statHeight 12 and a gap of 6 give 54.
        rowHeight = RMathHelper.max(Images.cellSize, statHeight * statsCount) + rowVerticalSpace;
        int maxUnitsPerScreen = 5;
        // The trailing gap after the last row is not counted; for example, 8 units with rowHeight
        // 54 and gap 6 give drawHeight 264 and totalHeight 426.
        drawHeight = RMathHelper.min(units.length, maxUnitsPerScreen) * rowHeight - rowVerticalSpace;
        totalHeight = units.length * rowHeight - rowVerticalSpace;
        statsDrawX = x + Images.cellSize;

        int maxY = y + drawHeight;

        g.fillAreaWithImage(Images.buttonBackground, x, y, width, drawHeight);

        drawAreaRectangle = new RRectangle(x, y, width, drawHeight);

        for (int i = 0; i < units.length; i++) {
            Unit unit = units[i];
            int unitY = rowHeight * i + y - yShift;

            // Only images overlapping the visible band from y to maxY are drawn.
            if (unitY + Images.cellSize > y && unitY < maxY) {
                RImage image = UnitTypeHelper.getImage(unit.typeId);
                int imageHeight = Images.cellSize;
                int sourceY = 0, destY = unitY;

                // Clips the image at the top; for example, y=100 and unitY=90 give sourceY 10, and
                // cellSize-10 pixels are drawn starting at y.
                if (unitY < y) {
                    sourceY = y - unitY;
                    imageHeight = Images.cellSize - sourceY;
                    destY = y;
                } else {
                    if (unitY + Images.cellSize > maxY) {
                        // Clips the image at the bottom so it stops at maxY.
                        imageHeight = maxY - unitY;
                    }
                }

                g.drawImage(image, x, destY, 0, sourceY, Images.cellSize, imageHeight);

                if (i == selectedUnitIndex) {
                    g.drawImage(Images.mapCursor, x, destY, 0, sourceY, Images.cellSize, imageHeight);
                }
            }

            int[] stats = getDrawnStatValues(unit);

            for (int s = 0; s < stats.length; s++) {
                int statY = unitY + s * statHeight;

                // A stat line that would cross either edge is skipped whole rather than clipped.
                if (statY < y || statY + drawingSettings.menuFont.getRowHeight() > maxY) continue;

                int statX = statsDrawX;

                // statX takes the value returned by drawImage and uses it as the text's x
                // position; the icon is centred vertically within statHeight.
                statX = g.drawImage(DRAWN_STAT_IMAGES[s], statX, statY + (statHeight - DRAWN_STAT_IMAGES[s].getHeight()) / 2);

                g.drawInt(stats[s], statX, statY + (statHeight - font.getTextHeight()) / 2);
            }
        }

        // Restores the main font that other drawing expects.
        g.setFont(drawingSettings.mainFont);
    }

    public UnitsPanelTouchResult touchHandler(RTouchEvent event) {
        if (drawAreaRectangle != null && drawAreaRectangle.contains(event.x, event.y)) {
            // Adding yShift converts the screen offset to a list offset; for example, a touch 80
            // px below the top with yShift 100 and rowHeight 54 selects index 3.
            int unitIndex = (event.y - drawAreaRectangle.y + yShift) / rowHeight;
            // A touch to the right of the image column counts as a click on the stats.
            boolean infoClicked = event.x > statsDrawX;

            return new UnitsPanelTouchResult(unitIndex, infoClicked);
        }

        return null;
    }

    public boolean dragHandler(RDragEvent event) {
        if (drawAreaRectangle != null && drawAreaRectangle.contains(event.x, event.y)) {
            // yShift moves opposite to yChange.
            yShift -= event.yChange;

            // With five or fewer units totalHeight equals drawHeight, so the clamp pins yShift at
            // 0 and the list does not scroll.
            if (yShift < 0) {
                yShift = 0;
            } else {
                if (yShift + drawHeight > totalHeight) {
                    yShift = totalHeight - drawHeight;
                }
            }

            return true;
        }

        return false;
    }

    public int getWidth(RGraphics g, RDrawingSettings drawingSettings) {
        return getDrawWidth(g, drawingSettings);
    }

    /**
     * The width is the image column, plus the width of the first icon, plus the widest stat number
     * across all units.
     */
    private int getDrawWidth(RGraphics g, RDrawingSettings drawingSettings) {
        int maxWidth = 0;

        for (int i = 0; i < units.length; i++) {
            Unit unit = units[i];
            int[] stats = getDrawnStatValues(unit);

            for (int s = 0; s < stats.length; s++) {
                int statWidth = g.getStringWidth(stats[s] + "", drawingSettings.menuFont);
                maxWidth = RMathHelper.max(maxWidth, statWidth);
            }
        }

        return Images.cellSize + DRAWN_STAT_IMAGES[0].getWidth() + maxWidth;
    }

    private int[] getDrawnStatValues(Unit unit) {
        return new int[] { unit.attack, unit.defense, unit.hp, unit.mana };
    }

    private boolean unitsAreSame(Unit[] units) {
        // The fields start as an empty array, so the first non-empty set always counts as
        // different and resets the scroll.
        if (this.units.length != units.length) return false;

        for (int i = 0; i < units.length; i++) {
            if (this.units[i].id != units[i].id) return false;
        }

        return true;
    }
}
