/*
 * Base for list screens built from drawable components and shown through an RDataScroller. Keys,
 * touches and the left bottom button all lead to select(), which turns the scroller's selected
 * index into a component name and calls the subclass's select(index, name). Subclasses must fill
 * scrollableScreenParams before calling setComponents, because the scroller reads the selectable
 * and reset-pointer flags at that moment.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.application.canvas.RDragEvent;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangle;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.component.RDrawabableComponentsHelper;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.scrolling.RDataScroller;

import wte.common.Colors;
import wte.common.Images;
import wte.screen.GameScreen;
import wte.screen.ScreenContext;
import wte.screen.ScrollableScreenParams;

public abstract class OldScrollableScreen extends GameScreen {

    protected final ScrollableScreenParams scrollableScreenParams = new ScrollableScreenParams();
    protected final RDataScroller dataScroller;

    /**
     * Starts as an empty array, so select() and the button labels see a length of 0 rather than
     * null before the first setComponents.
     */
    private RDrawableComponent[] components = new RDrawableComponent[0];

    public OldScrollableScreen(ScreenContext screenContext) {
        super(screenContext);
        dataScroller = new RDataScroller(screenContext.scrollbar, Images.listCursor, 10.0);
    }

    @Override
    public void draw(RGraphics graphics, RDrawingSettings drawingSettings, int yStart) {
        // By default the list takes the full height from drawingSettings; subclasses can call the
        // four-argument draw with a smaller height.
        draw(graphics, drawingSettings, yStart, drawingSettings.height);
    }

    @Override
    public void handleKeyboardEvent(RKeyboardEvent keyboardEvent) {
        // Key 0 selects, 2 and 4 move by rowsShift, 5 and 8 move by rowsFastShift, 6 jumps to the
        // end and 7 to the start; other keys are ignored.
        switch (keyboardEvent.key) {
        case 0:
            select();
            break;
        case 2:
            dataScroller.changePointer(-scrollableScreenParams.rowsShift);
            break;
        case 4:
            dataScroller.changePointer(scrollableScreenParams.rowsShift);
            break;
        case 5:
            dataScroller.changePointer(-scrollableScreenParams.rowsFastShift);
            break;
        case 6:
            setToBorder(true);
            break;
        case 7:
            setToBorder(false);
            break;
        case 8:
            dataScroller.changePointer(scrollableScreenParams.rowsFastShift);
            break;
        }
    }

    @Override
    public void handleClickedBottomButton(short buttonType) {
        if (buttonType == 1) {
            select();
        } else if (buttonType == 2) {
            screensHandler.goBack();
        }
    }

    @Override
    public void handleTouchEvent(RTouchEvent touchEvent) {
        // A touch only selects when the scroller reports it as a selecting touch; otherwise it
        // just moves or scrolls.
        if (dataScroller.handleTouchEvent(touchEvent)) {
            select();
        }
    }

    @Override
    public void handleDragEvent(RDragEvent dragEvent) {
        dataScroller.handleDragEvent(dragEvent);
    }

    @Override
    public RBottomButtonsState getBottomButtonsState() {
        return null;
    }

    @Override
    public ROldBottomButtonTexts getBottomButtonTexts() {
        ROldBottomButtonTexts bottomButtonTexts = new ROldBottomButtonTexts();

        // The left label appears under the same condition that select() checks, so the label is
        // shown exactly when pressing it would do something.
        if (scrollableScreenParams.isSelectable && components.length > 0) {
            bottomButtonTexts.left = "Выбрать";
        }

        bottomButtonTexts.right = "Назад";

        return bottomButtonTexts;
    }

    protected void draw(RGraphics graphics, RDrawingSettings drawingSettings, int yStart, int height) {
        graphics.setColor(Colors.TEXT);

        // The list area starts at (padding, yStart) and is width minus padding wide and height tall.
        RRectangle rectangle = new RRectangle(drawingSettings.padding,
                yStart,
                drawingSettings.width - drawingSettings.padding,
                height);

        // Horizontal scrolling depends on a setting flag in gameState and is checked on every
        // draw, so a changed setting applies on the next frame.
        boolean allowHorizontalScrolling = gameState.hasSetting(8192);

        dataScroller.draw(graphics, drawingSettings, rectangle, allowHorizontalScrolling);
    }

    protected void setComponents(RList list) {
        setComponents(RDrawabableComponentsHelper.toArray(list));
    }

    /**
     * isSelectable and resetPointer are read now, so changing them later has no effect until
     * setComponents is called again.
     */
    protected void setComponents(RDrawableComponent[] components) {
        this.components = components;
        dataScroller.set(this.components, scrollableScreenParams.isSelectable, scrollableScreenParams.resetPointer);
    }

    protected void setToBorder(boolean toEnd) {
        dataScroller.setToBorder(toEnd);
    }

    /**
     * Does nothing when rows are not selectable or there are none.
     */
    protected void select() {
        // The index goes straight into components, so the scroller must have been given this same
        // array by setComponents.
        if (scrollableScreenParams.isSelectable && components.length > 0) {
            int index = dataScroller.getSelectedComponentIndex();
            select(index, components[index].getName());
        }
    }

    /**
     * Gets the selected row's index and the name from its getName, which subclasses use to tell
     * rows apart.
     */
    protected abstract void select(int index, String name);
}
