/*
 * Keeps a static registry of smiley images shared by the whole process. Each registration records
 * the image with its text forms so getAll can list it, and maps every text form to the image for
 * lookup.
 */
package regent3000.drawing.component.text;

import regent3000.application.RImage;
import regent3000.core.RHashMap;
import regent3000.core.RList;

public class RSmilesHandler {
  private final static RHashMap textToImage = new RHashMap();
  private final static RList smilesList = new RList();

  public static void add(RImage image, String[] textRepresentations) {
    smilesList.add(new RSmile(image, textRepresentations));

    for (int i = 0; i < textRepresentations.length; i++) {
      textToImage.add(textRepresentations[i], image);
    }
  }

  /**
   * Returns null when the text has no registered image.
   */
  public static RImage get(String text) {
    return textToImage.containsKey(text) ? (RImage) textToImage.get(text) : null;
  }

  public static RSmile[] getAll() {
    RSmile[] result = new RSmile[smilesList.size()];

    for (int i = 0; i < smilesList.size(); i++) {
      result[i] = ((RSmile) smilesList.get(i));
    }

    return result;
  }
}
