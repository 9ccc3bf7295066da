package regent3000.drawing.component;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;

/**
 * A "label: text" row, named by its label. The value may be replaced while the row is shown.
 */
public class RLabeledStringComponent extends RDrawableComponent {
  private final String label;
  public String value;

  public RLabeledStringComponent(String label, String value) {
    this.label = label;
    this.value = value;
  }

  @Override
  public void addElements(RElementsList list, RGraphics graphics, RDrawingSettings settings) {
    list.addLabeledString(label, value);
  }

  @Override
  public String getName() {
    return label;
  }
}
