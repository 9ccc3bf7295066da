package regent3000.drawing.component;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;

/**
 * A plain text row. The text is also its name, which screens match on selection.
 */
public class RStringComponent extends RDrawableComponent {
  private final String text;

  public RStringComponent(String text) {
    this.text = text;
  }

  @Override
  public void addElements(RElementsList list, RGraphics graphics, RDrawingSettings settings) {
    list.addString(text);
  }

  @Override
  public String getName() {
    return text;
  }
}
