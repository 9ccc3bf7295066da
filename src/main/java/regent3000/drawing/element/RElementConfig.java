package regent3000.drawing.element;

/**
 * How RElementsDrawer treats an element when it lays out rows.
 */
public class RElementConfig {
  /**
   * Dropped when it falls at a wrap, so no row starts with a gap.
   */
  public final boolean isPadding;
  /**
   * Drawn whatever row is drawn, e.g. a colour change that later rows rely on.
   */
  public final boolean isRequired;
  /**
   * Ends the row after this element.
   */
  public final boolean needNewLine;

  public RElementConfig(boolean isPadding, boolean isRequired, boolean needNewLine) {
    this.isPadding = isPadding;
    this.isRequired = isRequired;
    this.needNewLine = needNewLine;
  }
}
