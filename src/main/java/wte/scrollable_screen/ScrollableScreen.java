/*
 * Base for list screens. It keeps an array of drawable components and hands them to an
 * RDataScroller, which draws them and moves the cursor. A confirm becomes a call of the abstract
 * select with the chosen index and name. Keyboard, touch and drag events all go to the scroller,
 * but only the confirm key and a touch the scroller reports as true lead to select. A subclass
 * fills the list through setComponents, which keeps the local array and the scroller's content in
 * step, and select indexes that same array.
 */
package wte.scrollable_screen;

import regent3000.application.RGraphics;
import regent3000.application.canvas.RDragEvent;
import regent3000.application.canvas.RKey;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangle;
import regent3000.drawing.button.RBottomButtonState;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.component.RDrawabableComponentsHelper;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.scrolling.RDataScroller;

import wte.common.Colors;
import wte.common.Images;
import wte.screen.GameScreen;
import wte.screen.ScreenContext;
import wte.screen.ScrollableScreenParams;

public abstract class ScrollableScreen extends GameScreen
{
    /**
     * Created with defaults here. Its isSelectable and resetPointer are read each time
     * setComponents runs, and its row shifts are read on every key press.
     */
    protected final ScrollableScreenParams scrollableScreenParams;
    protected final RDataScroller dataScroller;

    /**
     * Starts empty, so select and the left bottom button do nothing until setComponents supplies
     * items.
     */
    private RDrawableComponent[] components;

    public ScrollableScreen(ScreenContext screenContext)
    {
        super(screenContext);
        scrollableScreenParams = new ScrollableScreenParams();
        components = new RDrawableComponent[0];
        dataScroller = new RDataScroller(screenContext.scrollbar, Images.listCursor, 10.0);
    }

    /**
     * Draws down to the full settings height. A subclass that needs room below the list calls the
     * four-argument overload with a smaller height.
     */
    public void draw(RGraphics g, RDrawingSettings drawingSettings, int y)
    {
        draw(g, drawingSettings, y, drawingSettings.height);
    }

    public void handleKeyboardEvent(RKeyboardEvent event)
    {
        // UP and DOWN move the cursor by rowsShift, and UP_LEFT and DOWN_LEFT move it by
        // rowsFastShift. UP_RIGHT passes true to setToBorder and DOWN_RIGHT passes false. Any
        // other key is ignored.
        switch (event.key)
        {
            case RKey.FIRE:
                select();
                break;
            case RKey.UP:
                dataScroller.changePointer(-scrollableScreenParams.rowsShift);
                break;
            case RKey.DOWN:
            	dataScroller.changePointer(scrollableScreenParams.rowsShift);
                break;
            case RKey.UP_LEFT:
            	dataScroller.changePointer(-scrollableScreenParams.rowsFastShift);
                break;
            case RKey.DOWN_LEFT:
                dataScroller.changePointer(scrollableScreenParams.rowsFastShift);
                break;
            case RKey.UP_RIGHT:
                setToBorder(true);
                break;
            case RKey.DOWN_RIGHT:
                setToBorder(false);
                break;
        }
    }

    public void handleTouchEvent(RTouchEvent event)
    {
        // A true result from the scroller triggers select, which still does nothing on a
        // non-selectable or empty list.
        if (dataScroller.handleTouchEvent(event))
            select();
    }

    public void handleDragEvent(RDragEvent event)
    {
        dataScroller.handleDragEvent(event);
    }

    public RBottomButtonsState getBottomButtonsState()
    {
        RBottomButtonsState result = new RBottomButtonsState();

        // The select button appears only when a choice is possible, while the back button is
        // always offered.
        if (scrollableScreenParams.isSelectable && components.length > 0)
        {
            result.leftButtonState = new RBottomButtonState(
                "Выбрать",
                this::select);
        }
        result.rightButtonState = new RBottomButtonState(
            "Назад",
            () -> screensHandler.goBack());

        return result;
    }

    /**
     * Receives an index into the array last passed to setComponents, together with that
     * component's name.
     */
    protected abstract void select(int selectedItemIndex, String selectedItemName);

    protected void draw(RGraphics g, RDrawingSettings drawingSettings, int y, int height)
    {
        g.setColor(Colors.TEXT);

        int x = drawingSettings.padding;
        // The text area starts at the left padding and runs to the right edge. For example, width
        // 240 with padding 6 gives x 6 and width 234.
        int width = drawingSettings.width - x;
        RRectangle textRectangle = new RRectangle(x, y, width, height);
        boolean allowHorizontalScrolling = gameState.hasSetting(8192);
        dataScroller.draw(g, drawingSettings, textRectangle, allowHorizontalScrolling);
    }

    protected void setComponents(RList componentsList)
    {
        setComponents(RDrawabableComponentsHelper.toArray(componentsList));
    }

    protected void setComponents(RDrawableComponent[] newComponents)
    {
        components = newComponents;
        // The flags are read at this moment, so the list follows any later change to them only on
        // the next setComponents.
        dataScroller.set(components, scrollableScreenParams.isSelectable, scrollableScreenParams.resetPointer);
    }

    protected void setToBorder(boolean lower)
    {
        dataScroller.setToBorder(lower);
    }

    protected void select()
    {
        // On a non-selectable or empty list, both the confirm key and item touches do nothing.
        if (scrollableScreenParams.isSelectable && components.length > 0)
        {
	    	// The index is valid for components because the scroller was given this same array in
	    	// setComponents.
	    	int selectedComponentIndex = dataScroller.getSelectedComponentIndex();
	        select(
	            selectedComponentIndex,
	            components[selectedComponentIndex].getName());
        }
    }
}
