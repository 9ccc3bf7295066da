/*
 * Carries one RKey value, made by RCanvas.getKeyEvent when a key is pending.
 */
package regent3000.application.canvas;

public class RKeyboardEvent {
    public final int key;

    public RKeyboardEvent(int number) {
        key = number;
    }
}
