/*
 * Start-up settings for RCanvas: the initial key debounce in milliseconds and the touch click
 * shift passed to the view.
 */
package regent3000.application.canvas;

public class RCanvasConfig {
    public final int defaultClicksDelay;
    public final int maxTouchClickShift;

    public RCanvasConfig(int defaultClicksDelay, int maxTouchClickShift) {
        this.defaultClicksDelay = defaultClicksDelay;
        this.maxTouchClickShift = maxTouchClickShift;
    }
}
