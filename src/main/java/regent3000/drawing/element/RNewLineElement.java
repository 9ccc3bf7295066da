/*
 * An element whose whole effect comes from its config; draw paints nothing.
 */
package regent3000.drawing.element;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;

/**
 * Ends the row and takes no width.
 */
public class RNewLineElement extends RDrawableElement {
  public RNewLineElement() {
    // Only needNewLine is set, so it is neither dropped at a wrap nor drawn on every row.
    super(new RElementConfig(false, false, true));
  }

  @Override
  public int draw(RGraphics graphics, RDrawingSettings settings, int x, int y) {
    return x;
  }
}
