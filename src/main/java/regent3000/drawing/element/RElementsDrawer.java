/*
 * Lays out a flat array of elements into rows and draws chosen rows. Both getSize and drawRow walk
 * every element from the start and measure each by drawing it onto an RNoDrawingGraphics. They
 * apply the same wrapping rules, so the row numbers counted by getSize match the rows drawRow
 * draws. A row ends after an element whose config asks for a new line. When a width limit is set,
 * a row also ends before an element that would overflow a non-empty row, and a padding that
 * triggers such a wrap is dropped.
 */
package regent3000.drawing.element;

import regent3000.application.RGraphics;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawingSettings;

public class RElementsDrawer {
  private final RDrawableElement[] elements;
  private final RGraphics graphics;
  private final RDrawingSettings drawingSettings;

  public RElementsDrawer(RDrawableElement[] elements, RGraphics graphics, RDrawingSettings drawingSettings) {
    this.elements = elements;
    this.graphics = graphics;
    this.drawingSettings = drawingSettings;
  }

  /**
   * Returns the y just below the last row, e.g. 3 rows of height 10 starting at y 5 give 35.
   */
  public int drawFixedWidth(int startX, int startY, int maxWidth, int rowHeight) {
    int rowsCount = this.getSize(maxWidth).rowsCount;

    for (int i = 0; i < rowsCount; i++) {
      this.drawFixedWidthRow(i, maxWidth, startX, startY);
      startY += rowHeight;
    }

    return startY;
  }

  public void drawFixedWidthRow(int row, int maxWidth, int startX, int startY) {
    this.drawRow(row, maxWidth, 0, maxWidth, startX, startY);
  }

  /**
   * A width limit of 0 turns wrapping off, so rows break only at new-line elements; only elements
   * overlapping the window from windowStart to windowStart+windowWidth are drawn, shifted so
   * windowStart lands at startX.
   */
  public void drawScrollableRow(int row, int windowStart, int windowWidth, int startX, int startY) {
    this.drawRow(row, 0, windowStart, windowStart + windowWidth, startX, startY);
  }

  public RElementsDrawerSize getSize(int maxWidth) {
    RNoDrawingGraphics noDrawingGraphics = new RNoDrawingGraphics(graphics);

    int currentX = 0;
    int currentY = 0;

    int maxX = 0;

    for (int i = 0; i < elements.length; i++) {
      RDrawableElement element = elements[i];
      RElementConfig config = element.getConfig();
      // measure the element without drawing it
      int width = element.draw(noDrawingGraphics, drawingSettings, 0, 0);
      boolean fitElement = true;

      if (maxWidth != 0) {
        // An element never wraps off an empty row, so an element wider than maxWidth still gets
        // placed, starting its own row.
        if (currentX != 0 && currentX + width > maxWidth) {
          fitElement = !config.isPadding;

          maxX = RMathHelper.max(maxX, currentX);

          currentY++;
          currentX = 0;
        }
      }

      if (fitElement) {
        currentX += width;
      }

      if (config.needNewLine) {
        maxX = RMathHelper.max(maxX, currentX);

        currentY++;
        currentX = 0;
      }
    }

    if (currentX > 0) {
      maxX = RMathHelper.max(maxX, currentX);
    }

    // The row count is the number of breaks plus one, so an empty array reports one row of width 0
    // and a trailing new line adds an empty row.
    return new RElementsDrawerSize(maxX, currentY + 1);
  }

  private void drawRow(int rowToDraw, int maxWidth, int windowStart, int windowEnd, int startX, int startY) {
    RNoDrawingGraphics noDrawingGraphics = new RNoDrawingGraphics(graphics);

    int currentX = 0;
    int currentY = 0;

    for (int i = 0; i < elements.length; i++) {
      RDrawableElement element = elements[i];
      RElementConfig config = element.getConfig();
      // measure the element without drawing it
      int width = element.draw(noDrawingGraphics, drawingSettings, 0, 0);
      boolean skipElement = false;

      if (maxWidth != 0) {
        if (currentX != 0 && currentX + width > maxWidth) {
          skipElement = config.isPadding;

          currentY++;
          currentX = 0;
        }
      }

      if (!skipElement) {
        // Required elements are drawn on every call whatever the row; others only when on the
        // target row and overlapping the window horizontally.
        if (config.isRequired || (currentY == rowToDraw && currentX + width > windowStart && currentX < windowEnd)) {
          element.draw(graphics, drawingSettings, startX + (currentX - windowStart), startY);
        }

        currentX += width;
      }

      if (config.needNewLine) {
        currentY++;
        currentX = 0;
      }
    }
  }
}
