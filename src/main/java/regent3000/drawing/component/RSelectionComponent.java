/*
 * Wraps another component and puts a selection marker in front of its elements. The marker is the
 * selected image when isSelected is set. Otherwise it is the unselected image or, when none was
 * given, a blank padding as wide as the selected image, so rows line up either way. Row height and
 * name come from the wrapped component.
 */
package regent3000.drawing.component;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.drawing.RDrawingSettings;

public class RSelectionComponent extends RDrawableComponent {
  public boolean isSelected = false;

  private final RImage imageSelected;
  private final RImage imageNotSelected;

  public final RDrawableComponent baseComponent;

  /**
   * imageSelected must not be null here, since its width sizes the padding shown while not
   * selected.
   */
  public RSelectionComponent(RImage imageSelected, RDrawableComponent baseComponent) {
    this(imageSelected, null, baseComponent);
  }

  public RSelectionComponent(RImage imageSelected, RImage imageNotSelected, RDrawableComponent baseComponent) {
    this.imageSelected = imageSelected;
    this.imageNotSelected = imageNotSelected;
    this.baseComponent = baseComponent;
  }

  @Override
  public void addElements(RElementsList list, RGraphics graphics, RDrawingSettings settings) {
    if (isSelected) {
      list.addRowCenterImage(imageSelected);
    } else {
      if (imageNotSelected != null) {
        list.addRowCenterImage(imageNotSelected);
      } else {
        list.addPadding(imageSelected.getWidth());
      }
    }

    // A space padding always separates the marker from the wrapped component's elements.
    list.addSpacePadding();

    baseComponent.addElements(list, graphics, settings);
  }

  @Override
  public int getRowHeight(RGraphics graphics, RDrawingSettings settings) {
    return baseComponent.getRowHeight(graphics, settings);
  }

  @Override
  public String getName() {
    return baseComponent.getName();
  }

  public void toggleSelected() {
    isSelected = !isSelected;
  }
}
