/*
 * The end x is what drawString returns, so the width follows the font set before the call.
 */
package regent3000.drawing.element;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;

/**
 * A word drawn in the current font and colour.
 */
public class RStringElement extends RDrawableElement {
  private final String text;

  public RStringElement(String text) {
    // No flag is set, so a word is never dropped at a wrap.
    super(new RElementConfig(false, false, false));
    this.text = text;
  }

  @Override
  public int draw(RGraphics graphics, RDrawingSettings settings, int x, int y) {
    return graphics.drawString(text, x, y);
  }
}
