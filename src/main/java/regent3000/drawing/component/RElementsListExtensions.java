/*
 * Turns strings, numbers, images, colors and spacing requests into drawable elements, each routed
 * through the single abstract add in call order. Text is split at spaces into one element per
 * word, with space padding between words, so a drawer can wrap at word boundaries.
 */
package regent3000.drawing.component;

import regent3000.application.RColor;
import regent3000.application.RImage;
import regent3000.core.RStringHelper;
import regent3000.drawing.element.RColorElement;
import regent3000.drawing.element.RCustomPaddingElement;
import regent3000.drawing.element.RDrawableElement;
import regent3000.drawing.element.RImageElement;
import regent3000.drawing.element.RNewLineElement;
import regent3000.drawing.element.RPaddingElement;
import regent3000.drawing.element.RSpacePaddingElement;
import regent3000.drawing.element.RStringElement;

public interface RElementsListExtensions {
  void add(RDrawableElement element);

  default void addString(String text) {
    String[] words = RStringHelper.split(text, " ");

    // A split that yields no words adds nothing; otherwise words alternate with paddings, e.g.
    // words "a" and "b" give string, padding, string.
    if (words.length > 0) {
      add(new RStringElement(words[0]));

      for (int i = 1; i < words.length; i++) {
        addSpacePadding();
        add(new RStringElement(words[i]));
      }
    }
  }

  default void addInt(int number) {
    add(new RStringElement(number + ""));
  }

  default void addRowCenterImage(RImage image) {
    add(new RImageElement(image, true));
  }

  default void addImage(RImage image) {
    add(new RImageElement(image, false));
  }

  /**
   * When rowCenterImage is false, a padding as wide as the image takes its place, so the following
   * elements start at the same horizontal offset either way.
   */
  default void addRowCenterImageOrPadding (RImage image, boolean rowCenterImage) {
    if (rowCenterImage) {
      add(new RImageElement(image, true));
    } else {
      add(new RCustomPaddingElement(image.getWidth()));
    }
  }

  default void addPadding(int width) {
    add(new RCustomPaddingElement(width));
  }

  default void addSpacePadding() {
    add(new RSpacePaddingElement());
  }

  default void addColor(RColor color) {
    add(new RColorElement(color));
  }

  default void addNewLine() {
    add(new RNewLineElement());
  }

  default void addSmallPadding() {
    add(new RPaddingElement());
  }

  /**
   * The label gets a trailing colon and a space padding, and both label and text go through
   * addString, so each is split into words.
   */
  default void addLabeledString(String label, String text) {
    addString(label + ":");
    addSpacePadding();
    addString(text);
  }

  default void addLabeledInt(String label, int number) {
    addLabeledString(label, number + "");
  }
}
