package regent3000.drawing.component;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;

/**
 * A row made of elements built by the caller, named so that screens can match it on selection.
 */
public class RCustomComponent extends RDrawableComponent {
  private final String name;
  private final RElementsList elements;

  public RCustomComponent(String name, RElementsList elements) {
    this.name = name;
    this.elements = elements;
  }

  @Override
  public void addElements(RElementsList list, RGraphics graphics, RDrawingSettings settings) {
    list.addAll(elements);
  }

  @Override
  public String getName() {
    return name;
  }
}
