package regent3000.drawing.element;

import regent3000.application.RColor;
import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;

/**
 * Sets the colour of what follows and takes no width. It is required, so a colour set on an
 * earlier row still applies when only a later row is drawn.
 */
public class RColorElement extends RDrawableElement {
  private final RColor color;

  public RColorElement(RColor color) {
    super(new RElementConfig(false, true, false));
    this.color = color;
  }

  @Override
  public int draw(RGraphics graphics, RDrawingSettings settings, int x, int y) {
    graphics.setColor(color);

    return x;
  }
}
