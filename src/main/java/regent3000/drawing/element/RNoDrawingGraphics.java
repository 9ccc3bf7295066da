/*
 * Stands in for a real graphics object during measurement. Drawing calls do nothing except return
 * the x where the next item would start, with text widths and fonts taken from the wrapped
 * graphics. Elements can therefore report their width without putting anything on screen.
 */
package regent3000.drawing.element;

import regent3000.application.RColor;
import regent3000.application.RFont;
import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.application.RLayersManager;

public class RNoDrawingGraphics extends RGraphics {
  private final RGraphics realGraphics;

  public RNoDrawingGraphics(RGraphics realGraphics) {
    this.realGraphics = realGraphics;
  }

  @Override
  public void setColor(RColor color) {

  }

  @Override
  public void setFont(RFont font) {
    // Font changes reach the real graphics so later string widths use the element's font; that
    // font also stays set on the real graphics afterwards.
    realGraphics.setFont(font);
  }

  @Override
  public RFont getFont() {
    return realGraphics.getFont();
  }

  @Override
  public int getStringWidth(String string, RFont font) {
    return realGraphics.getStringWidth(string, font);
  }

  @Override
  public int drawString(String string, int x, int y) {
    return x + realGraphics.getStringWidth(string);
  }

  @Override
  public int drawImage(RImage image, int x, int y) {
    return x + image.getWidth();
  }

  @Override
  public int drawImage(RImage image, int destX, int destY, int srcX, int srcY, int srcWidth, int srcHeight) {
    // Only the source width counts, e.g. drawing a slice 16 wide at x 10 returns 26.
    return destX + srcWidth;
  }

  @Override
  public void drawLayerManager(RLayersManager layersManager, int x, int y) {

  }

  @Override
  public void fillRectangle(int x, int y, int width, int height) {

  }
}
