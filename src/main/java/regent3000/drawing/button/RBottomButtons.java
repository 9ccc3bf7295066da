/*
 * Lays out three buttons along the bottom of the screen: one at the left edge, one centred and one
 * at the right edge. setState gives each button its text and action. draw and getHeight recompute
 * the rectangles from the current button sizes and screen size. The key and touch handlers run the
 * action of the first clickable button that matches. Touch tests use the rectangles from the
 * latest draw or getHeight call, stretched upward by heightCoef.
 */
package regent3000.drawing.button;

import regent3000.application.RGraphics;
import regent3000.application.canvas.RKey;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangle;

public class RBottomButtons {
    /**
     * Scales each button's height both for getHeight and for the touch area, keeping the bottom
     * edge fixed.
     */
    final private double heightCoef;

    final private RButton leftButton;
    /**
     * Set only by setState and null until then; each action runs only when its button's
     * isClickable returns true.
     */
    private Runnable leftButtonAction;

    final private RButton centralButton;
    private Runnable centralButtonAction;

    final private RButton rightButton;
    private Runnable rightButtonAction;

    /**
     * Null until setRectangles first runs; until then buttonIsTouched reports no touch.
     */
    private RRectangle leftButtonRectangle;
    private RRectangle centralButtonRectangle;
    private RRectangle rightButtonRectangle;

    public RBottomButtons(RBottomButtonsConfig config) {
        leftButton = new RButton(config.rectangleImages, config.textColor);
        centralButton = new RButton(config.rectangleImages, config.textColor);
        rightButton = new RButton(config.rectangleImages, config.textColor);
        heightCoef = config.heightCoef;
    }

    public void draw(RGraphics graphics, RDrawingSettings settings) {
        // Rectangles are rebuilt on every draw, so they follow changes in text or screen size.
        setRectangles(graphics, settings);

        leftButton.draw(
                graphics,
                settings,
                leftButtonRectangle.x,
                leftButtonRectangle.y
        );

        centralButton.draw(
                graphics,
                settings,
                centralButtonRectangle.x,
                centralButtonRectangle.y
        );

        rightButton.draw(
                graphics,
                settings,
                rightButtonRectangle.x,
                rightButtonRectangle.y
        );
    }

    public void setState(RBottomButtonsState bottomButtonsState) {
        leftButton.setText(bottomButtonsState.leftButtonState.text);
        leftButtonAction = bottomButtonsState.leftButtonState.action;

        centralButton.setText(bottomButtonsState.centralButtonState.text);
        centralButtonAction = bottomButtonsState.centralButtonState.action;

        rightButton.setText(bottomButtonsState.rightButtonState.text);
        rightButtonAction = bottomButtonsState.rightButtonState.action;
    }

    public boolean tryHandleKeyboardEvent(RKeyboardEvent keyboardEvent) {
        // Keys are fixed: CONFIRM for left, ZERO for central, CANCEL for right; at most one action
        // runs per event.
        if (leftButton.isClickable() && keyboardEvent.key == RKey.CONFIRM) {
            leftButtonAction.run();

            return true;
        }

        if (centralButton.isClickable() && keyboardEvent.key == RKey.ZERO) {
            centralButtonAction.run();

            return true;
        }

        if (rightButton.isClickable() && keyboardEvent.key == RKey.CANCEL) {
            rightButtonAction.run();

            return true;
        }

        return false;
    }

    public boolean tryHandleTouchEvent(RTouchEvent touchEvent) {
        // Buttons are tested left, central, then right, so where touch areas overlap the earliest
        // match wins.
        if (leftButton.isClickable() && buttonIsTouched(leftButtonRectangle, touchEvent)) {
            leftButtonAction.run();

            return true;
        }

        if (centralButton.isClickable() && buttonIsTouched(centralButtonRectangle, touchEvent)) {
            centralButtonAction.run();

            return true;
        }

        if (rightButton.isClickable() && buttonIsTouched(rightButtonRectangle, touchEvent)) {
            rightButtonAction.run();

            return true;
        }

        return false;
    }

    public int getHeight(RGraphics graphics, RDrawingSettings settings) {
        // Also refreshes the rectangles that touch handling uses.
        setRectangles(graphics, settings);

        final RRectangle[] rectangles = {
            leftButtonRectangle, centralButtonRectangle, rightButtonRectangle
        };

        int[] heights = new int[3];

        for (int index = 0; index < 3; index++) {
            // Example: button heights 40, 40 and 44 with a coefficient of 1.5 give scaled heights
            // 60, 60 and 66, which are passed to RMathHelper.max.
            heights[index] = RMathHelper.floor(rectangles[index].height * heightCoef);
        }

        return RMathHelper.max(heights);
    }

    private void setRectangles(RGraphics graphics, RDrawingSettings settings) {
        final int screenWidth = settings.width;
        // Buttons sit against fullHeight, while horizontal placement uses settings.width.
        final int screenHeight = settings.fullHeight;

        final int leftButtonWidth = leftButton.getWidth(graphics, settings);
        final int leftButtonHeight = leftButton.getHeight(graphics, settings);

        leftButtonRectangle = new RRectangle(
                0,
                screenHeight - leftButtonHeight,
                leftButtonWidth,
                leftButtonHeight
        );

        final int centralButtonWidth = centralButton.getWidth(graphics, settings);
        final int centralButtonHeight = centralButton.getHeight(graphics, settings);

        // Example: a screen 240 wide and a button 80 wide put the central button at x 80.
        centralButtonRectangle = new RRectangle(
                (screenWidth - centralButtonWidth) / 2,
                screenHeight - centralButtonHeight,
                centralButtonWidth,
                centralButtonHeight
        );

        final int rightButtonWidth = rightButton.getWidth(graphics, settings);
        final int rightButtonHeight = rightButton.getHeight(graphics, settings);

        rightButtonRectangle = new RRectangle(
                screenWidth - rightButtonWidth,
                screenHeight - rightButtonHeight,
                rightButtonWidth,
                rightButtonHeight
        );
    }

    private boolean buttonIsTouched(RRectangle rectangle, RTouchEvent touchEvent) {
        if (rectangle == null) {
            return false;
        }

        // Example: y 280, height 40 and a coefficient of 1.5 give a scaled height of 60 and 20
        // extra, so touches with y from 260 up to 319 hit; a coefficient below 1 shrinks the area
        // from the top.
        int scaledHeight = RMathHelper.floor(rectangle.height * heightCoef);
        int extraHeight = scaledHeight - rectangle.height;
        int rectangleY = rectangle.y - extraHeight;

        return (
                touchEvent.x >= rectangle.x
                        && touchEvent.x < rectangle.x + rectangle.width
                        && touchEvent.y >= rectangleY
                        && touchEvent.y < rectangleY + scaledHeight
        );
    }
}
