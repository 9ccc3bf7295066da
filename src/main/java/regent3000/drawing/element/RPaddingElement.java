/*
 * The width is read from settings.padding at each draw, so changed settings resize existing
 * elements.
 */
package regent3000.drawing.element;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;

/**
 * The small padding of the drawing settings.
 */
public class RPaddingElement extends RDrawableElement {
  public RPaddingElement() {
    // Marked as padding, so it is dropped when it falls at a wrap.
    super(new RElementConfig(true, false, false));
  }

  @Override
  public int draw(RGraphics graphics, RDrawingSettings settings, int x, int y) {
    return x + settings.padding;
  }
}
