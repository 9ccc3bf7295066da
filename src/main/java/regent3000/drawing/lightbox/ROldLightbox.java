/*
 * Shows a modal window centred over a full-screen overlay, holding drawable components as an info
 * message or as a confirmation. A confirmation does not run a callback; it reports the outcome as
 * a boolean and keeps a caller-chosen action code. The setInfo and setConfirmation overloads
 * accept a string, an RList or an array, and each one funnels into setInternal, which stores the
 * components and marks the box shown. The caller draws the box each frame, labels the bottom
 * buttons from getBottomButtonTexts and passes clicks to handleClickedBottomButton. When that call
 * returns true, the caller reads getConfirmationActionType to decide what to do.
 */
package regent3000.drawing.lightbox;

import regent3000.application.RGraphics;
import regent3000.application.canvas.RKey;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawableRectangle;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangle;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.component.RDrawabableComponentsHelper;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.component.text.RTextComponent;
import regent3000.drawing.element.RElementsDrawer;
import regent3000.drawing.element.RElementsDrawerSize;

/**
 * Used to show the <b>lightbox</b> - a window which
 * contains some static content.
 *
 * <p>Contents of the lightbox are either 'info' or a <b>confirmation</b>.</p>
 */
public class ROldLightbox {
    private static final short INFO_TYPE = 1;
    private static final short CONFIRMATION_TYPE = 2;
    /**
     * Caller-defined code kept until the next setConfirmation; setInfo leaves it unchanged.
     */
    private short confirmationActionType;
    private final RLightboxConfig config;
    private final RDrawableRectangle drawableRectangle;

    private boolean isShown = false;
    private short type;
    private RRectangle rectangle;
    private RDrawableComponent[] components;

    public ROldLightbox(RLightboxConfig config) {
        this.config = config;
        drawableRectangle = new RDrawableRectangle(config.rectangleImages);
    }

    /**
     * Sets the <b>simple text content</b> of the lightbox window.
     */
    public void setInfo(String text) {
        type = INFO_TYPE;
        setInternal(text);
    }

    /**
     * Sets the <b>simple content</b> of the lightbox window.
     */
    public void setInfo(RList components) {
        type = INFO_TYPE;
        // Converts the list to an array through the helper before storing it.
        setInternal(RDrawabableComponentsHelper.toArray(components));
    }

    /**
     * Sets the <b>simple content</b> of the lightbox window.
     */
    public void setInfo(RDrawableComponent[] components) {
        type = INFO_TYPE;
        setInternal(components);
    }

    /**
     * Sets the <b>confirmation</b> (yes/no selection) content of the lightbox window.
     */
    public void setConfirmation(String question, short confirmationActionType) {
        type = CONFIRMATION_TYPE;
        this.confirmationActionType = confirmationActionType;
        // Appends the question mark, so "Exit" is shown as "Exit?".
        setInternal(question + "?");
    }

    /**
     * Sets the <b>confirmation</b> (yes/no selection) content of the lightbox window.
     */
    public void setConfirmation(RDrawableComponent[] components, short confirmationActionType) {
        type = CONFIRMATION_TYPE;
        this.confirmationActionType = confirmationActionType;
        setInternal(components);
    }

    public ROldBottomButtonTexts getBottomButtonTexts() {
        ROldBottomButtonTexts buttonTexts = new ROldBottomButtonTexts();
        // Left label is OK for info and the confirm text otherwise; right gets the cancel text
        // only for a confirmation and stays unset for info.
        buttonTexts.left = type == INFO_TYPE ? config.okButtonText : config.confirmationButtonText;
        if (type == CONFIRMATION_TYPE) {
            buttonTexts.right = config.cancelButtonText;
        }
        return buttonTexts;
    }

    public void draw(RGraphics graphics, RDrawingSettings drawingSettings) {
        // First pass builds drawers so the frame can be sized before anything is painted.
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
        // Centres the frame, e.g. width 240 and frame width 180 give x = 30; y uses height while
        // the overlay covers fullHeight.
        int y = (drawingSettings.height - drawableRectangle.getHeight()) / 2;
        // Bounds from this draw, used by handleTouchEvent for hit-testing.
        rectangle = new RRectangle(x, y, drawableRectangle.getWidth(), drawableRectangle.getHeight());
        drawableRectangle.draw(graphics, x, y);
        x += drawableRectangle.getInnerOffsetX();
        y += drawableRectangle.getInnerOffsetY();

        //components
        for (int i = 0; i < components.length; i++) {
            RElementsDrawer drawer = drawers[i];
            int rowHeight = components[i].getRowHeight(graphics, drawingSettings);
            // Each call returns the y below its output, stacking components downward.
            y = drawer.drawFixedWidth(x, y, drawableRectangle.getInnerWidth(), rowHeight);
        }
    }

    public void handleKeyboardEvent(RKeyboardEvent event) {
        if (type == INFO_TYPE) {
            // Only an info box hides on the FIRE key; a confirmation waits for a bottom button.
            if (event.key == RKey.FIRE) {
                hide();
            }
        }
    }

    public void handleTouchEvent(RTouchEvent event) {
        if (type == INFO_TYPE) {
            // A touch inside the frame hides an info box; a touch outside it is ignored.
            if (rectangle.contains(event.x, event.y)) {
                hide();
            }
        }
    }

    /**
     * @return Returns true if confirmed.
     */
    public boolean handleClickedBottomButton(short buttonType) {
        // Only code 1 on a confirmation returns true, after hiding; the caller then reads
        // getConfirmationActionType.
        boolean isConfirmation = type == CONFIRMATION_TYPE;
        if (buttonType == 1) {
            hide();
            if (isConfirmation) {
                return true;
            }
        } else if (buttonType == 2) {
            // Code 2 hides only a confirmation; on an info box it does nothing.
            if (isConfirmation) {
                hide();
            }
        }
        // Reached for info boxes, for code 2 and for any other code.
        return false;
    }

    public boolean isShown() {
        return isShown;
    }

    /**
     * Public, so the caller can also dismiss the box without a button.
     */
    public void hide() {
        isShown = false;
    }

    public short getConfirmationActionType() {
        return confirmationActionType;
    }

    private void setInternal(String content) {
        // Wraps a plain string into a single text component.
        setInternal(new RDrawableComponent[]{ new RTextComponent(content) });
    }

    private void setInternal(RDrawableComponent[] components) {
        this.components = components;
        isShown = true;
    }

    private void setRectangleSizes(RElementsDrawer[] drawers, RGraphics graphics, RDrawingSettings drawingSettings) {
        // Width budget for measuring, e.g. width 240 with coefficient 0.8 gives 192; the frame
        // then takes the widest measured line.
        int width = RMathHelper.floor(drawingSettings.width * config.maxWidthCoef);
        int maxWidth = 0;
        int height = 0;
        for (int i = 0; i < drawers.length; i++) {
            RElementsDrawerSize drawerSize = drawers[i].getSize(width);
            maxWidth = RMathHelper.max(maxWidth, drawerSize.maxWidth);
            int rowHeight = components[i].getRowHeight(graphics, drawingSettings);
            // Height adds rows times each component's row height, e.g. 2 rows at 20 plus 1 row at
            // 30 gives 70.
            height += drawerSize.rowsCount * rowHeight;
        }
        drawableRectangle.set(maxWidth, height);
    }
}
