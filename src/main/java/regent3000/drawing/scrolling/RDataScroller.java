/*
 * Stacks drawable components as rows inside a rectangle and scrolls them, with scrollbars and an
 * optional selection cursor. Vertical scrolling uses a pixel offset and horizontal scrolling uses
 * a shift. set supplies the components; draw measures each through an RElementsDrawer, flattens
 * their rows into ComponentRow entries, clamps both offsets and paints the visible rows.
 * changePointer, moveLeft, moveRight and the drag and touch handlers all work on the rows, sizes,
 * drawing rectangle and fast-scroll strip saved by draw, so draw must run before them. After
 * vertical scrolling the selection moves to the first component starting in view.
 */
package regent3000.drawing.scrolling;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.application.canvas.RDragEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangle;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.element.RElementsDrawer;
import regent3000.drawing.element.RElementsDrawerSize;

public class RDataScroller {
    private RDrawableComponent[] components = new RDrawableComponent[0];

    /**
     * When set, each component gets a cursor-or-padding slot in front and touches can select it.
     */
    private boolean isSelectable;

    private RRectangle drawingRect;
    /**
     * Content area without the scrollbars, saved by draw for the move and drag methods.
     */
    private int savedDrawWidth;
    private int savedDrawHeight;

    private int currentXShift = 0;
    /**
     * Pixel offset into the stacked rows; it may run up to the total height, past the last full
     * window, so the selection can reach the final components.
     */
    private int currentYShift = 0;
    private int componentsPointer = 0;
    private ComponentRow[] rows = new ComponentRow[0];
    /**
     * Widest row of any component in the last draw.
     */
    private int rowsActualMaxWidth;
    private int rowsTotalHeight;
    private final RScrollbar scrollbar;
    private final RImage cursorImage;

    private final double fastScrollThicknessCoef;
    private RRectangle fastVerticalScrollRectangle;



    public RDataScroller(RScrollbar scrollbar, RImage cursorImage, double fastScrollThicknessCoef) {
        this.scrollbar = scrollbar;
        this.cursorImage = cursorImage;

        this.fastScrollThicknessCoef = fastScrollThicknessCoef;
    }



    /**
     * clearPosition puts both offsets and the selection back to the start.
     */
    public void set(RDrawableComponent[] components, boolean isSelectable, boolean clearPosition) {
        this.components = components;

        this.isSelectable = isSelectable;

        if (clearPosition) {
            currentXShift = 0;
            currentYShift = 0;

            componentsPointer = 0;
        } else if (componentsPointer >= components.length) {
            // A shorter list keeps the selection on its last component.
            componentsPointer = RMathHelper.max(0, components.length - 1);
        }
    }

    public void draw(RGraphics g, RDrawingSettings settings, RRectangle drawingRect, boolean allowHorizontalScrolling) {
        if (components.length == 0) return;


        int scrollbarThickness = scrollbar.getThickness(settings);

        // The right scrollbar strip is always reserved; the bottom strip is reserved only when
        // horizontal scrolling is allowed.
        savedDrawWidth = drawingRect.width - scrollbarThickness;
        savedDrawHeight = allowHorizontalScrolling ? drawingRect.height - scrollbarThickness : drawingRect.height;

        this.drawingRect = drawingRect;


        RElementsDrawer[] drawers = new RElementsDrawer[components.length];
        RElementsDrawerSize[] drawersSizes = new RElementsDrawerSize[components.length];


        rowsActualMaxWidth = 0;

        for (int i=0; i<components.length; i++) {
            RElementsList elements = new RElementsList();

            if (isSelectable) {
                // Only the selected component shows the cursor; the others get equal padding so
                // their contents line up.
                elements.addRowCenterImageOrPadding(cursorImage, componentsPointer == i);

                elements.addSmallPadding();
            }

            components[i].addElements(elements, g, settings);


            drawers[i] = new RElementsDrawer(elements.get(), g, settings);


            // Components that may scroll horizontally are measured with a limit of 0, all others
            // with the visible width.
            int widthLimit = ((!allowHorizontalScrolling)
                    || components[i].isFixedWidth()) ? savedDrawWidth : 0;

            drawersSizes[i] = drawers[i].getSize(widthLimit);

            rowsActualMaxWidth = RMathHelper.max(rowsActualMaxWidth, drawersSizes[i].maxWidth);
        }

        buildRows(drawersSizes, g, settings);

        rowsTotalHeight = 0;
        for (int i=0; i<rows.length; i++) rowsTotalHeight += rows[i].rowHeight;


        // Keeps the horizontal window inside the widest row: rows 300 wide, a 200 wide window and
        // a shift of 150 give 100, and content narrower than the window gives 0.
        if (currentXShift + savedDrawWidth > rowsActualMaxWidth) {
            currentXShift = RMathHelper.max(0, rowsActualMaxWidth - savedDrawWidth);
        }

        if (currentYShift > rowsTotalHeight) currentYShift = rowsTotalHeight;


        //visible Y shift, limited so the window doesn't go past the content end
        int visibleYShift = currentYShift;

        // Only the drawn window is pulled back to end at the content end: total 500, window 200
        // and offset 400 draw from 300, while currentYShift stays 400.
        if (visibleYShift + savedDrawHeight > rowsTotalHeight) {
            visibleYShift = rowsTotalHeight - savedDrawHeight;

            if (visibleYShift<0) visibleYShift = 0;
        }


        int drawY = drawingRect.y;
        int drawnHeight = 0;

        for (int i = 0; i < rows.length; i++) {
            ComponentRow row = rows[i];
            RDrawableComponent component = components[row.componentIndex];

            // A row that would reach past the window bottom ends the loop, so a partly visible
            // last row is not drawn.
            if (drawnHeight + row.rowHeight > visibleYShift + savedDrawHeight) break;

            //skip drawing of first row if we already scrolled a bit
            if ((drawnHeight<visibleYShift)
                    && (drawnHeight + row.rowHeight > visibleYShift)) {

                // The partly scrolled-off top row is skipped but drawY advances by its visible
                // part: visible offset 30 and a 50 high first row move drawY down 20, where the
                // next row starts.
                drawY += drawnHeight + row.rowHeight - visibleYShift;
            }


            if (drawnHeight >= visibleYShift) {
                int drawingX = drawingRect.x;

                // Set only for drawn rows; rows are rebuilt with -1 on each draw, so touches match
                // only rows of the last frame.
                row.drawY = drawY;

                RElementsDrawer drawer = drawers[row.componentIndex];

                boolean allowShifting = allowHorizontalScrolling
                        && (!component.isFixedWidth());

                if (allowShifting) {
                    drawer.drawScrollableRow(row.rowIndex, this.currentXShift, savedDrawWidth,
                                                drawingX, drawY);
                } else {
                    drawer.drawFixedWidthRow(row.rowIndex, rowsActualMaxWidth, drawingX, drawY);
                }

                drawY += row.rowHeight;
            }

            drawnHeight += row.rowHeight;
        }

        int fastScrollbarThickness = RMathHelper.floor(scrollbarThickness * fastScrollThicknessCoef);
        // The fast-scroll strip is the coefficient times the scrollbar thickness wide and ends at
        // the scrollbar's right edge: thickness 10 and coefficient 3 give a 30 px strip starting
        // 20 px inside the content.
        fastVerticalScrollRectangle = new RRectangle(drawingRect.x + savedDrawWidth
                                                                - RMathHelper.floor(scrollbarThickness * (fastScrollThicknessCoef - 1.0)),
                                                                drawingRect.y, fastScrollbarThickness, savedDrawHeight);


        scrollbar.drawVertical(g, settings, drawingRect.x + savedDrawWidth, drawingRect.y,
                                visibleYShift, savedDrawHeight, rowsTotalHeight);

        scrollbar.drawHorizontal(g, settings, drawingRect.x, drawingRect.y + savedDrawHeight,
                                    this.currentXShift, savedDrawWidth, rowsActualMaxWidth);
    }

    public void changePointer(int rowChange) {
        if (components.length == 0) return;


        // Scrolls by whole row heights counted from the row containing the offset, stopping at the
        // first or last row, then reselects from the new offset.
        int currentRow = getCurrentRowIndex();


        if (rowChange > 0) {
            for (int i = 0; (i < rowChange) && (i + currentRow < rows.length); i++) {
                currentYShift += rows[i + currentRow].rowHeight;
            }
        } else {
            for (int i = 0; (i < -rowChange) && (currentRow - i > 0); i++) {
                currentYShift -= rows[currentRow - i - 1].rowHeight;
            }
        }

        setComponentsPointer();
    }

    public boolean moveLeft() {
        if (currentXShift>0) {
            // Steps half a visible width left, never below zero.
            currentXShift -= RMathHelper.min(savedDrawWidth / 2, currentXShift);

            return true;
        }

        return false;
    }

    public boolean moveRight() {
        if (currentXShift + savedDrawWidth < rowsActualMaxWidth) {
            // Steps half a visible width right, never past where the window meets the end of the
            // widest row.
            currentXShift += RMathHelper.min(savedDrawWidth / 2,
                                            rowsActualMaxWidth - savedDrawWidth - currentXShift);

            return true;
        }

        return false;
    }

    public boolean handleDragEvent(RDragEvent event) {
        if (components.length == 0) return false;
        if (!drawingRect.contains(event.x, event.y)) return false;

        //horizontal scrolling
        if ((rowsActualMaxWidth > savedDrawWidth)
                && (RMathHelper.abs(event.xChange)>RMathHelper.abs(event.yChange))) {

            // At the edge in the drag direction it returns false, leaving the event to the caller.
            if (((currentXShift == 0) && (event.xChange>0))
                    || ((currentXShift == rowsActualMaxWidth - savedDrawWidth)
                    && (event.xChange<0))) {

                return false;
            }


            // Content follows the finger, so dragging right (positive xChange) lowers the shift.
            currentXShift -= event.xChange;

            if (currentXShift < 0) {
                currentXShift = 0;
            } else if (currentXShift + savedDrawWidth > rowsActualMaxWidth) {
                currentXShift = rowsActualMaxWidth - savedDrawWidth;
            }

            return true;
        }

        //vertical scrolling
        if (RMathHelper.abs(event.yChange) > RMathHelper.abs(event.xChange)) {
            if (fastVerticalScrollRectangle.contains(event.x, event.y)) {
                // Inside the fast strip the drag acts like a scrollbar thumb, scaled by content
                // over window height: total 1000, window 200 and a 10 px drag add 50.
                currentYShift += RMathHelper.floor(event.yChange * (((double) rowsTotalHeight)
                        / ((double) savedDrawHeight)));
            } else {
                currentYShift -= event.yChange;
            }


            if (currentYShift < 0) {
                currentYShift = 0;
            } else if (currentYShift > rowsTotalHeight) {
                currentYShift = rowsTotalHeight;
            }

            setComponentsPointer();

            return true;
        }

        return false;
    }

    public boolean handleTouchEvent(RTouchEvent event) {
        if (components.length == 0) return false;

        if (!isSelectable) return false;

        if (!drawingRect.contains(event.x, event.y)) return false;


        for (int i=0; i<rows.length; i++) {
            ComponentRow row = rows[i];

            // Rows not drawn in the last frame keep drawY -1 and are skipped.
            if ((row.drawY != -1) && (row.drawY<=event.y) && (row.drawY+row.rowHeight>event.y)) {
                componentsPointer = row.componentIndex;

                return true;
            }
        }

        return false;
    }

    public int getSelectedComponentIndex() { return componentsPointer; }

    public void setToBorder(boolean toTopBorder) {
        // The bottom border sets the offset to the total height, which draw shows as the last full
        // window.
        currentYShift = toTopBorder ? 0 : rowsTotalHeight;

        setComponentsPointer();
    }



    /**
     * Builds one ComponentRow per laid-out row, in component order; all rows of a component share
     * that component's row height.
     */
    private void buildRows(RElementsDrawerSize[] drawersSizes, RGraphics g, RDrawingSettings settings) {
        RList rowsList = new RList();

        for (int i=0; i<components.length; i++) {
            int rowsCount = drawersSizes[i].rowsCount;

            int rowHeight = components[i].getRowHeight(g, settings);

            for (int j=0; j<rowsCount; j++) {
                rowsList.add( new ComponentRow(i, j, rowHeight));
            }
        }

        rows = new ComponentRow[rowsList.size()];

        for (int i=0; i<rows.length; i++) {
            rows[i] = (ComponentRow) rowsList.get(i);
        }
    }

    private void setComponentsPointer() {
        if ((components.length == 0) || (rows.length == 0)) {
            componentsPointer = 0;

            return;
        }



        //get first row index inside current visible window
        int curY = 0;

        // Finds the first row whose top is at or below the offset, defaulting to the last row:
        // with rows 20 high and offset 30 the tops are 0, 20, 40, so row 2.
        int firstRowIndex = rows.length - 1;

        for (int i=0; i<rows.length; i++) {
            if (currentYShift<=curY) {
                firstRowIndex = i;
                break;
            }

            curY += rows[i].rowHeight;
        }



        //get component index for this row
        int newComponentsPointer = rows[firstRowIndex].componentIndex;

        // Prefers the first component that starts at or after that row; if none does, the
        // component owning that row stays selected.
        for (int i=firstRowIndex; i<rows.length; i++) {
            if (rows[i].rowIndex == 0) {
                newComponentsPointer = rows[i].componentIndex;

                break;
            }
        }



        componentsPointer = newComponentsPointer;
    }

    /**
     * Returns the row containing the offset, or the last row when the offset is at or past the
     * total height.
     */
    private int getCurrentRowIndex() {
        int totalHeight = 0;

        for (int i=0; i<rows.length; i++) {
            totalHeight += rows[i].rowHeight;

            if (currentYShift < totalHeight) return i;
        }

        return rows.length-1;
    }



    /**
     * One laid-out row: its component, its index within that component, its height and the y it
     * was last drawn at, -1 until drawn.
     */
    private class ComponentRow {
        public final int componentIndex;
        public final int rowIndex;
        public final int rowHeight;
        public int drawY = -1;



        public ComponentRow(int componentIndex, int rowIndex, int rowHeight) {
            this.componentIndex = componentIndex;
            this.rowIndex = rowIndex;
            this.rowHeight = rowHeight;
        }
    }
}
