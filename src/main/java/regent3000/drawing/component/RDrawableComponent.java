package regent3000.drawing.component;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.element.RElementsDrawer;

/**
 * Something shown as a list of elements: a row of a scrolled list, a lightbox line or a block of
 * a screen. Subclasses add their elements; the defaults below suit plain one-font rows.
 */
public abstract class RDrawableComponent {
  public abstract void addElements(RElementsList list, RGraphics graphics, RDrawingSettings settings);

  /**
   * Screens match selected rows by name, so a component without one gives "" rather than null.
   */
  public String getName() {
    return "";
  }

  public int getRowHeight(RGraphics graphics, RDrawingSettings settings) {
    return settings.rowHeight;
  }

  /**
   * Fixed-width components wrap to the visible width instead of scrolling sideways.
   */
  public boolean isFixedWidth() {
    return false;
  }

  /**
   * Draws the elements wrapped to width and returns the y just below the last row.
   */
  public int drawFixedWidth(RGraphics graphics, RDrawingSettings settings, int x, int y, int width) {
    RElementsList list = new RElementsList();
    addElements(list, graphics, settings);

    RElementsDrawer drawer = new RElementsDrawer(list.get(), graphics, settings);

    return drawer.drawFixedWidth(x, y, width, getRowHeight(graphics, settings));
  }
}
