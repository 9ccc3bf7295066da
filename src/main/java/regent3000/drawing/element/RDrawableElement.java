package regent3000.drawing.element;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;

/**
 * One piece of a row: a word, an image, a padding or a change of colour.
 */
public abstract class RDrawableElement {
  private final RElementConfig config;

  protected RDrawableElement(RElementConfig config) {
    this.config = config;
  }

  public RElementConfig getConfig() {
    return config;
  }

  /**
   * Returns the end x. With RNoDrawingGraphics nothing is painted, so a call at x 0 gives the
   * width.
   */
  public abstract int draw(RGraphics graphics, RDrawingSettings settings, int x, int y);
}
