package regent3000.drawing.component.text;

import regent3000.application.RImage;

/**
 * A smile image with the texts that stand for it, e.g. ":gold".
 */
public class RSmile {
  public final RImage image;
  public final String[] textRepresentations;

  public RSmile(RImage image, String[] textRepresentations) {
    this.image = image;
    this.textRepresentations = textRepresentations;
  }
}
