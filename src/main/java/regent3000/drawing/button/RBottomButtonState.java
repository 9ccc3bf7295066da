/*
 * Pairs a button's label with the action run when that button is pressed.
 */
package regent3000.drawing.button;

public class RBottomButtonState {
    public final String text;
    public final Runnable action;

    public RBottomButtonState(String text, Runnable action) {
        this.text = text;
        this.action = action;
    }
}
