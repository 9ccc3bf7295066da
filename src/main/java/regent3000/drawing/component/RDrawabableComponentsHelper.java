package regent3000.drawing.component;

import regent3000.core.RList;

public class RDrawabableComponentsHelper {
  /**
   * The list must hold only components, since each one is cast.
   */
  public static RDrawableComponent[] toArray(RList list) {
    RDrawableComponent[] result = new RDrawableComponent[list.size()];

    for (int i = 0; i < result.length; i++) {
      result[i] = (RDrawableComponent) list.get(i);
    }

    return result;
  }
}
