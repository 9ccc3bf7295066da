/*
 * Lays out, draws and selects from a centered menu of text items. It draws either a grid of images
 * with word-wrapped captions or a vertical text list with a cursor image. setMenuList stores the
 * items and flags a pointer reset, which the next draw applies. draw first calls updateMenuView to
 * measure column widths, row heights and the backing rectangle size, then paints. Each draw also
 * records a hit rectangle per item, and handleTouchEvent reads these, so touches match the layout
 * of the most recent draw. Each caption's image comes from the shared RMenuImagesHandler map,
 * falling back to the config default.
 */
package regent3000.drawing.menu;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.application.canvas.RTouchEvent;
import regent3000.core.RArrayHelper;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.core.RStringHelper;
import regent3000.drawing.RDrawableRectangle;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangle;

public class RMenu {
    private final RMenuConfig menuConfig;

    private String[] items = new String[0];
    private int pointer = 0;
    /**
     * Set by setItems and used up once by draw, so a new list resets the selection only when the
     * caller is not changing the pointer in that same frame.
     */
    private boolean needToCheckPointerReset = false;
    private final RDrawableRectangle drawingRectangle;

    private boolean withImages;
    /**
     * Caption lines per item, filled by updateMenuView only in image mode.
     */
    private RList[] itemsLines;
    /**
     * Image mode column widths, one per grid column, so widths.length equals the items per row.
     */
    private int[] widths;
    /**
     * Lines reserved per grid row: the most lines of any caption in that row, never below
     * itemLinesMinCount.
     */
    private int[] rowsLinesCount;
    /**
     * Pixel heights: one per grid row in image mode, one per item in text mode.
     */
    private int[] rowsHeights;

    /**
     * Hit areas rebuilt on each draw and indexed like items.
     */
    private RRectangle[] itemsRectangles;



    public RMenu(RMenuConfig menuConfig) {
        this.menuConfig = menuConfig;

        this.drawingRectangle = new RDrawableRectangle(menuConfig.images);
    }



    public void setMenuList(String[] list) {
        setItems(list);
    }

    public void setMenuList(RList list) {
        setItems(list.toStringArray());
    }

    public void draw(RGraphics g, RDrawingSettings settings, boolean pointerWillBeChanged, boolean withoutImages) {
        if (items.length == 0) return;
        // The pending reset from a new list applies only when the caller does not report a pointer
        // change this frame.
        if (needToCheckPointerReset) {
            if (!pointerWillBeChanged) pointer = 0;

            needToCheckPointerReset = false;
        }

        updateMenuView(g, settings, withoutImages);

        itemsRectangles = new RRectangle[items.length];
        if (withImages && widths == null) return;



        // Centers the backing rectangle in the screen width and full height; content then starts
        // after its inner offset plus padding.
        int x = (settings.width - drawingRectangle.getWidth()) / 2;
        int y = (settings.fullHeight - drawingRectangle.getHeight()) / 2;

        drawingRectangle.draw(g, x, y);

        x += drawingRectangle.getInnerOffsetX() + settings.padding;
        y += drawingRectangle.getInnerOffsetY() + settings.padding;
        g.setColor(menuConfig.itemColor);

        if (withImages) {
            int rowItemsCount = getItemsInRowCount();
            g.setFont(settings.menuFont);

            for (int i = 0; i < items.length; i++) {
                int itemWidth = getItemWidth(i);

                // Items fill rows left to right: with 5 items there are 3 columns, so item 4 sits
                // in column 4 % 3 = 1 and row 4 / 3 = 1, and its position sums the widths and
                // heights before it.
                int itemColumn = i % widths.length;

                int itemX = x;
                for (int j = 0; j < itemColumn; j++) {
                    itemX += getItemWidth(j);
                }

                int itemRow = i / rowItemsCount;

                int itemY = y;
                for (int j = 0; j < itemRow; j++) {
                    itemY += rowsHeights[j];
                }


                RImage image = RMenuImagesHandler.getOrDefault(items[i], menuConfig.defaultItemImage);

                RList itemLines = itemsLines[i];
                int itemLineHeight = getWithImagesRowHeight(settings);
                // The hit rectangle covers this item's image and its own lines, not the full row
                // height.
                int linesHeight = image.getHeight() + itemLineHeight * itemLines.size();

                itemsRectangles[i] = new RRectangle(itemX, itemY, itemWidth, linesHeight);


                g.drawImage(image, itemX + (itemWidth - image.getWidth()) / 2, itemY);


                int imageBottom = itemY + image.getHeight();

                // Caption lines start at the image bottom, each centered in the column and one
                // font row below the previous one.
                for (int j = 0; j < itemLines.size(); j++) {
                    String line = (String) itemLines.get(j);

                    int stringWidth = g.getStringWidth(line, settings.menuFont);

                    g.drawString(line, itemX + (itemWidth - stringWidth)/2, imageBottom);

                    imageBottom += itemLineHeight;
                }
            }

            g.setFont(settings.mainFont);

        } else {
            //### OLD TEXT-ONLY STYLE ###

            for (int i = 0; i < items.length; i++) {
                // Only the text layout marks the selected item, with the cursor image and the
                // selected color, which is switched back after its string is drawn.
                if (pointer == i) {
                    g.drawImageRowCenter(menuConfig.cursor, x, y);
                    g.setColor(menuConfig.selectedItemColor);
                }

                g.drawString(items[i], x + menuConfig.cursor.getWidth() + settings.padding,
                                y);

                if (pointer == i) g.setColor(menuConfig.itemColor);

                // In text mode each hit rectangle spans the full inner width of the menu.
                itemsRectangles[i] = new RRectangle(x, y, drawingRectangle.getInnerWidth(), rowsHeights[i]);

                y += rowsHeights[i];
            }
            //### OLD TEXT-ONLY STYLE ###
        }
    }

    public String getCurrentName() { return items[pointer]; }

    public int getCurrentPointer() { return pointer; }

    public void changePointer(int change) {
        if (items.length==0) return;

        // Wraps the pointer around both ends with loops, so changes larger than the item count
        // still land in range: with 4 items, 0 plus -1 gives 3, and 0 plus 9 gives 9, 5, then 1.
        pointer += change;

        while (pointer<0) pointer += items.length;
        while (pointer>=items.length) pointer -= items.length;
    }

    public boolean handleTouchEvent(RTouchEvent event) {
        if (items.length == 0) return false;

        // Checks items in order and selects the first whose rectangle from the last draw contains
        // the point.
        for (int i=0; i<itemsRectangles.length; i++) {
            if (itemsRectangles[i].contains(event.x, event.y)) {
                pointer = i;

                return true;
            }
        }

        return false;
    }



    /**
     * Longer lists keep only their first itemsMaxCount names; a list within the limit is kept as
     * the same array.
     */
    private void setItems(String[] items) {
        if (items.length<=menuConfig.itemsMaxCount) {
            this.items = items;
        } else {
            this.items = new String[menuConfig.itemsMaxCount];
            RArrayHelper.copy(items, 0, this.items, 0, this.items.length);
        }

        needToCheckPointerReset = true;
    }

    private void updateMenuView(RGraphics g, RDrawingSettings settings, boolean withoutImages) {
        // A new shorter list can leave the pointer past its end, so it falls back to the first
        // item.
        if ((pointer>0) && (pointer>=items.length)) pointer = 0;

        // Image mode needs a default image and must not be turned off by the caller; otherwise the
        // text layout is used.
        withImages = (menuConfig.defaultItemImage != null) && (!withoutImages);

        int menuWidth;
        int menuHeight;


        if (withImages) {
            int imagesWidth = menuConfig.defaultItemImage.getWidth();
            // Wrap width is the image width widened by the coefficient on each side, minus
            // padding: a 40 px image, coefficient 0.25 and padding 4 give floor(40 * 1.5) - 8 =
            // 52.
            imagesWidth = RMathHelper.floor(imagesWidth * (1.0 + 2.0 * menuConfig.itemImageWidthPaddingCoef)) - 2 * settings.padding;

            int rowsCount = getRowsCount();

            //split items into lines
            itemsLines = new RList[items.length];

            for (int i = 0; i < items.length; i++) {
                itemsLines[i] = new RList();
                String[] words = RStringHelper.split(items[i], " ");

                //split item into lines
                String line = "";

                for (int j = 0; j < words.length; j++) {
                    String word = words[j];

                    if (!line.equals("")) {
                        String curLine = line + " " + word;
                        int thisLineLength = g.getStringWidth(curLine, settings.menuFont);

                        // A word starts a new line only when joining would pass the wrap width and
                        // fewer than itemLinesMaxCount - 1 lines are stored, so the last allowed
                        // line takes all remaining words however wide it gets.
                        if ((thisLineLength > imagesWidth)
                                && (itemsLines[i].size() < menuConfig.itemLinesMaxCount - 1)) {

                            itemsLines[i].add(line);
                            line = word;
                        } else {
                            //join words back into single line
                            line = curLine;
                        }
                    } else {
                        line = word;
                    }
                }

                // Stores the unfinished last line; a name with no words adds nothing.
                if (!line.equals("")) itemsLines[i].add(line);
            }





            //set width for each column
            int rowItemsCount = getItemsInRowCount();

            widths = new int[rowItemsCount];

            //start each column width from the base image width
            for (int i = 0; i < widths.length; i++) widths[i] = imagesWidth;

            //set minimum number of lines for each row
            rowsLinesCount = new int[rowsCount];
            for (int i=0; i<rowsLinesCount.length; i++) rowsLinesCount[i] = menuConfig.itemLinesMinCount;


            //expand column width and lines number of a row if needed (cycle by items)
            for (int i=0; i<itemsLines.length; i++) {
                RList itemLines = itemsLines[i];

                int itemWidth = 0;

                for (int j = 0; j < itemLines.size(); j++) {
                    int lineWidth = g.getStringWidth((String)itemLines.get(j), settings.menuFont)
                            + 2 * settings.padding;

                    if (itemWidth<lineWidth) itemWidth = lineWidth;
                }

                int col = i % rowItemsCount;
                // Each column widens to its widest caption line plus padding on both sides, and
                // each row grows to the line count of its longest caption.
                if (widths[col] < itemWidth) widths[col] = itemWidth;

                int row = i / rowItemsCount;
                if (rowsLinesCount[row] < itemLines.size()) {
                    rowsLinesCount[row] = itemLines.size();
                }
            }

            //menu width based on columns widths
            menuWidth = 0;

            for (int i = 0; i < widths.length; i++) menuWidth += widths[i];


            //define height for each row
            rowsHeights = new int[rowsCount];
            int lineHeight = getWithImagesRowHeight(settings);

            //set each row height based on image height and lines number
            for (int i = 0; i < rowsHeights.length; i++) {
                // Every row reserves the default image height, even for items whose registered
                // image differs.
                rowsHeights[i] = menuConfig.defaultItemImage.getHeight()
                        + rowsLinesCount[i] * lineHeight;
            }

            //menu height as the sum of rows heights
            menuHeight = 0;

            for (int i = 0; i < rowsHeights.length; i++) menuHeight += rowsHeights[i];

            //### OLD TEXT-ONLY STYLE ###
        } else {

            int rowHeight = settings.rowHeight;
            rowsHeights = new int[items.length];

            menuWidth = 0;
            for (int i = 0; i < items.length; i++) {
                int itemWidth = g.getStringWidth(items[i]);
                if (itemWidth > menuWidth) menuWidth = itemWidth;

                rowsHeights[i] = rowHeight;
            }
            // Text mode width is the widest item plus room for the cursor image and spacing.
            menuWidth += menuConfig.cursor.getWidth() + settings.spacePadding;

            // The last row only needs the text height, so its trailing spacing is dropped: 3
            // items, row height 20 and text height 14 give 60 - 6 = 54.
            menuHeight = items.length * rowHeight - (rowHeight - settings.textHeight);
        }
        //### OLD TEXT-ONLY STYLE ###



        //add padding and save menu size
        menuWidth += 2 * settings.padding;
        menuHeight += 2 * settings.padding;

        // Padding on both sides is added in either mode before sizing the backing rectangle.
        drawingRectangle.set(menuWidth, menuHeight);
    }

    private int getItemWidth(int i) {
        if (!withImages) return drawingRectangle.getWidth();

        return widths[i % widths.length];
    }

    private int getItemsInRowCount() {
        if (!withImages) return 1;

        // At most three columns, fewer when there are fewer items.
        return RMathHelper.min(items.length, 3);
    }

    private int getRowsCount() {
        int rowItemsCount = getItemsInRowCount();

        // Rounds up: 7 items in rows of 3 give 7 / 3 = 2, and since 2 * 3 is not 7 the result
        // becomes 3.
        int result = items.length / rowItemsCount;

        if (result * rowItemsCount != items.length) result++;

        return result;
    }

    private int getWithImagesRowHeight(RDrawingSettings settings) { return settings.menuFont.getRowHeight(); }
}
