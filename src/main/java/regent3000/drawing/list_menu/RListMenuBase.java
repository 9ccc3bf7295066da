package regent3000.drawing.list_menu;

import regent3000.application.canvas.RTouchEvent;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangle;

abstract public class RListMenuBase {
    /**
     * Marks that no element is selected.
     */
    private static final int NO_POINTER = -1;

    protected int pointer = NO_POINTER;
    protected RRectangle[] elementsRectangles;

    public void setPointer(boolean isFirst) {
        // With an empty menu, setPointer(false) yields -1, the same as NO_POINTER.
        pointer = isFirst ? 0 : getElementsCount() - 1;
    }

    public void removePointer() {
        pointer = NO_POINTER;
    }

    public boolean changePointer(int change) {
        int elementsCount = getElementsCount();
        // Moves only if the target stays within 0..count-1; otherwise pointer is unchanged. For
        // example, count 3, pointer 2, change 1 returns false, with no wrapping.
        if (elementsCount == 0 || pointer == NO_POINTER
            || pointer + change >= elementsCount || pointer + change < 0) {
            return false;
        }
        pointer += change;
        return true;
    }

    /**
     * @return Returns true if an element was touched.
     */
    public boolean touchHandler(RTouchEvent event) {
        // Rectangles come from the last draw; the first hit wins.
        for (int i = 0; i < elementsRectangles.length; i++) {
            if (elementsRectangles[i].contains(event.x, event.y)) {
                pointer = i;
                return true;
            }
        }
        return false;
    }

    public int getDrawHeight(RDrawingSettings settings) {
        return getElementsCount() * getRowHeight(settings);
    }

    abstract protected int getElementsCount();
    abstract protected int getRowHeight(RDrawingSettings settings);
}
