package regent3000.drawing.element;

/**
 * The laid-out size of an element list: its widest row and its number of rows.
 */
public class RElementsDrawerSize {
  public final int maxWidth;
  public final int rowsCount;

  public RElementsDrawerSize(int maxWidth, int rowsCount) {
    this.maxWidth = maxWidth;
    this.rowsCount = rowsCount;
  }
}
