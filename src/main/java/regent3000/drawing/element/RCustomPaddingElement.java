package regent3000.drawing.element;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;

/**
 * A gap of a given width. It holds the place of something not shown, e.g. an unselected marker
 * image, so unlike the other paddings it is kept at a wrap, as that image would be.
 */
public class RCustomPaddingElement extends RDrawableElement {
  private final int width;

  public RCustomPaddingElement(int width) {
    super(new RElementConfig(false, false, false));
    this.width = width;
  }

  @Override
  public int draw(RGraphics graphics, RDrawingSettings settings, int x, int y) {
    return x + width;
  }
}
