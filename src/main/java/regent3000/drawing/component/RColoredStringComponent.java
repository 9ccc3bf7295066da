package regent3000.drawing.component;

import regent3000.application.RColor;
import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;

/**
 * A text row in its own colour, named by its text. The colour may be replaced while the row is
 * shown, and it stays set for whatever is drawn after the row.
 */
public class RColoredStringComponent extends RStringComponent {
  public RColor color;

  public RColoredStringComponent(String text, RColor color) {
    super(text);
    this.color = color;
  }

  @Override
  public void addElements(RElementsList list, RGraphics graphics, RDrawingSettings settings) {
    list.addColor(color);
    super.addElements(list, graphics, settings);
  }
}
