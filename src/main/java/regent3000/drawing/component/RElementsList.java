/*
 * Collects drawable elements in insertion order, gets the convenience add methods from
 * RElementsListExtensions, and hands the elements back as a typed array for a drawer to lay out.
 */
package regent3000.drawing.component;

import regent3000.core.RList;
import regent3000.drawing.element.RDrawableElement;

public class RElementsList implements RElementsListExtensions {
  private final RList elements;

  public RElementsList() {
    elements = new RList();
  }

  @Override
  public void add(RDrawableElement element) {
    elements.add(element);
  }

  public void addAll(RElementsList list) {
    elements.addAll(list.elements);
  }

  public RDrawableElement[] get () {
    int len = elements.size();
    RDrawableElement[] result = new RDrawableElement[len];
    for (int i = 0; i < len; i++) {
      // The cast holds because items only enter through add or addAll, which take drawable
      // elements.
      result[i] = (RDrawableElement) elements.get(i);
    }
    return result;
  }


}
