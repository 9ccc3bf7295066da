/*
 * Holds the three buttons' states, each defaulting to empty text and a null action.
 */
package regent3000.drawing.button;

public class RBottomButtonsState {
    public RBottomButtonState leftButtonState = new RBottomButtonState("", null);
    public RBottomButtonState centralButtonState = new RBottomButtonState("", null);
    public RBottomButtonState rightButtonState = new RBottomButtonState("", null);
}
