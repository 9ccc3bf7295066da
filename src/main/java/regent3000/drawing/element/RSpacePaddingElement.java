package regent3000.drawing.element;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;

/**
 * The gap between words, as wide as the space padding of the drawing settings.
 */
public class RSpacePaddingElement extends RDrawableElement {
  public RSpacePaddingElement() {
    super(new RElementConfig(true, false, false));
  }

  @Override
  public int draw(RGraphics graphics, RDrawingSettings settings, int x, int y) {
    return x + settings.spacePadding;
  }
}
