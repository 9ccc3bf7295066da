/*
 * Shows a modal window centred over a full-screen overlay, holding drawable components either as
 * an info message or as a confirmation that runs a stored action. setInfo and setConfirmation
 * store the components and mark the box active. draw is then called each frame: it lays out the
 * components, sizes the frame to fit them, centres it and records its bounds. Input comes through
 * the handle methods or through the callbacks built by getBottomButtonsState. Each of these paths
 * clears the active flag, and the confirm path also runs the action. handleTouchEvent reads the
 * bounds recorded by draw, so draw must run before any touch is handled.
 */
package regent3000.drawing.lightbox;

import regent3000.application.RGraphics;
import regent3000.application.canvas.RKey;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawableRectangle;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangle;
import regent3000.drawing.button.RBottomButtonState;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.element.RElementsDrawer;
import regent3000.drawing.element.RElementsDrawerSize;

/**
 * Used to show the <b>lightbox</b> - a window which
 * contains some static content.
 * <p>This is a new version of the {@link ROldLightbox}
 * which also provides the bottom buttons actions.</p>
 */
public class RLightbox implements RLightboxExtensions {
    /**
     * Type codes compared by every branch below; type is 0 until a setter runs, and
     * getBottomButtonsState treats any value other than INFO_TYPE as a confirmation.
     */
    private static final short INFO_TYPE = 1;
    private static final short CONFIRMATION_TYPE = 2;
    private final RLightboxConfig config;
    /**
     * Built once from the config images, then resized on every draw by setRectangleSizes.
     */
    private final RDrawableRectangle drawableRectangle;

    private boolean isActive = false;
    private short type;
    /**
     * Kept from the last setConfirmation and not cleared by setInfo; only the confirmation paths
     * run it.
     */
    private Runnable confirmationAction;
    /**
     * Outer bounds from the most recent draw, used by handleTouchEvent for hit-testing.
     */
    private RRectangle rectangle;
    private RDrawableComponent[] components;

    public RLightbox(RLightboxConfig config) {
        this.config = config;
        drawableRectangle = new RDrawableRectangle(config.rectangleImages);
    }

    @Override
    public void setInfo(RDrawableComponent[] components) {
        type = INFO_TYPE;
        setInternal(components);
    }

    @Override
    public void setConfirmation(RDrawableComponent[] components, Runnable confirmationAction) {
        type = CONFIRMATION_TYPE;
        this.confirmationAction = confirmationAction;
        setInternal(components);
    }

    public boolean isActive() {
        return isActive;
    }

    public RBottomButtonsState getBottomButtonsState() {
        RBottomButtonsState state = new RBottomButtonsState();
        if (type == INFO_TYPE) {
            state.leftButtonState = new RBottomButtonState(config.okButtonText, () -> close());
        } else {
            state.leftButtonState = new RBottomButtonState(config.confirmationButtonText, () -> {
                // Closing before running the action means that if the action opens a new box
                // through setInfo or setConfirmation, that box stays active instead of being
                // closed straight after.
                close();
                confirmationAction.run();
            });
            state.rightButtonState = new RBottomButtonState(config.cancelButtonText, () -> close());
        }
        return state;
    }

    public void draw(RGraphics graphics, RDrawingSettings drawingSettings) {
        // First pass only builds drawers, so the frame can be sized from all the content before
        // anything is painted.
        RElementsDrawer[] drawers = new RElementsDrawer[components.length];
        for (int i = 0; i < components.length; i++) {
            RElementsList list = new RElementsList();
            components[i].addElements(list, graphics, drawingSettings);
            drawers[i] = new RElementsDrawer(list.get(), graphics, drawingSettings);
        }

        setRectangleSizes(drawers, graphics, drawingSettings);

        //overlay
        graphics.fillAreaWithImage(
            config.overlayImage,0, 0, drawingSettings.width, drawingSettings.fullHeight);

        //rectangle
        int x = (drawingSettings.width - drawableRectangle.getWidth()) / 2;
        // Centres the frame, e.g. width 240 and frame width 180 give x = 30; y centres within
        // height, while the overlay above covers fullHeight.
        int y = (drawingSettings.height - drawableRectangle.getHeight()) / 2;
        // Saved so that touches can later be tested against the frame just drawn.
        rectangle = new RRectangle(x, y, drawableRectangle.getWidth(), drawableRectangle.getHeight());
        drawableRectangle.draw(graphics, x, y);
        // Moves the origin past the frame border into the content area, whose width is
        // getInnerWidth.
        x += drawableRectangle.getInnerOffsetX();
        y += drawableRectangle.getInnerOffsetY();

        //components
        for (int i = 0; i < components.length; i++) {
            RElementsDrawer drawer = drawers[i];
            int rowHeight = components[i].getRowHeight(graphics, drawingSettings);
            // drawFixedWidth returns the y below what it drew, so the components stack top to
            // bottom.
            y = drawer.drawFixedWidth(x, y, drawableRectangle.getInnerWidth(), rowHeight);
        }
    }

    /**
     * Only an info box closes on the FIRE key; a confirmation waits for a bottom button.
     */
    public void handleKeyboardEvent(RKeyboardEvent event) {
        if (type == INFO_TYPE) {
            if (event.key == RKey.FIRE) {
                close();
            }
        }
    }

    public void handleTouchEvent(RTouchEvent event) {
        if (type == INFO_TYPE) {
            // A touch inside the frame closes an info box; a touch outside it does nothing.
            if (rectangle.contains(event.x, event.y)) {
                close();
            }
        }
    }

    /**
     * Code 1 closes the box and, for a confirmation, then runs the action; code 2 closes only a
     * confirmation; any other code is ignored.
     */
    public void handleClickedBottomButton(short buttonType) {
        boolean isConfirmation = type == CONFIRMATION_TYPE;
        if (buttonType == 1) {
            // Same order as the button callback: close first, so a box opened by the action
            // survives.
            close();
            if (isConfirmation) {
                confirmationAction.run();
            }
        } else if (buttonType == 2) {
            if (isConfirmation) {
                close();
            }
        }
    }


    private void close() {
        isActive = false;
    }

    private void setInternal(RDrawableComponent[] components) {
        this.components = components;
        isActive = true;
    }

    private void setRectangleSizes(RElementsDrawer[] drawers, RGraphics graphics, RDrawingSettings drawingSettings) {
        // Width budget for measuring, e.g. width 240 with coefficient 0.8 gives 192.
        int width = RMathHelper.floor(drawingSettings.width * config.maxWidthCoef);
        int maxWidth = 0;
        int height = 0;
        for (int i = 0; i < drawers.length; i++) {
            RElementsDrawerSize drawerSize = drawers[i].getSize(width);
            // The frame takes the widest measured line, which can be narrower than the budget.
            maxWidth = RMathHelper.max(maxWidth, drawerSize.maxWidth);
            int rowHeight = components[i].getRowHeight(graphics, drawingSettings);
            // Height adds rows times each component's own row height, e.g. 3 rows at 20 plus 1 row
            // at 30 gives 90.
            height += drawerSize.rowsCount * rowHeight;
        }
        drawableRectangle.set(maxWidth, height);
    }
}
