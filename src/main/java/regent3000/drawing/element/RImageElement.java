package regent3000.drawing.element;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.drawing.RDrawingSettings;

/**
 * An image at the row top, or centred on the text height of the row.
 */
public class RImageElement extends RDrawableElement {
  private final RImage image;
  private final boolean rowCenter;

  public RImageElement(RImage image, boolean rowCenter) {
    super(new RElementConfig(false, false, false));
    this.image = image;
    this.rowCenter = rowCenter;
  }

  @Override
  public int draw(RGraphics graphics, RDrawingSettings settings, int x, int y) {
    return rowCenter ? graphics.drawImageRowCenter(image, x, y) : graphics.drawImage(image, x, y);
  }
}
