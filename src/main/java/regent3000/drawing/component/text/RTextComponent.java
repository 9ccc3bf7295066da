/*
 * Turns a string into drawable elements word by word. Control characters become spaces, and the
 * text is split at spaces with empty pieces dropped. addElements then emits each word as a line
 * break, a registered smiley image, or string elements, with space padding between words. Words
 * longer than twenty characters are cut into chunks so no chunk exceeds that many characters.
 */
package regent3000.drawing.component.text;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.core.RStringHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

public class RTextComponent extends RDrawableComponent {
  private static final int WORD_MAX_LENGTH = 20;
  /**
   * A word equal to this, in any letter case, becomes a new line instead of text.
   */
  private static final String NEW_LINE = ":nl";

  private final String name;
  private final boolean emptyRowInTheEnd;

  private String text;
  private String[] words;

  public RTextComponent(String text) {
    this("", text, false);
  }

  public RTextComponent(String name, String text, boolean emptyRowInTheEnd) {
    this.name = name;
    this.emptyRowInTheEnd = emptyRowInTheEnd;
    this.setTextInternal(text);
  }

  @Override
  public void addElements(RElementsList list, RGraphics graphics, RDrawingSettings settings) {
    for (int i = 0; i < words.length; i++) {
      String word = words[i];
      String lowerCaseWord = word.toLowerCase();

      if (lowerCaseWord.equals(NEW_LINE)) {
        list.addNewLine();
      } else {
        RImage image = RSmilesHandler.get(lowerCaseWord);

        if (image != null) {
          list.addRowCenterImage(image);
        } else {
          if (word.length() > WORD_MAX_LENGTH) {
            // Each chunk goes through addString separately with no padding between chunks, so a
            // wrapping drawer may break the word at chunk borders.
            String[] parts = splitLongWord(word);

            for (int j = 0; j < parts.length; j++) {
              list.addString(parts[j]);
            }
          } else {
            list.addString(word);
          }
        }

        // Padding follows every word but the last; a new-line marker adds none itself, because
        // this check sits inside the else branch.
        if (i != (words.length - 1)) {
          list.addSpacePadding();
        }
      }
    }

    if (this.emptyRowInTheEnd) {
      list.addNewLine();
    }
  }

  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public boolean isFixedWidth() {
    return true;
  }

  public void setText(String text) {
    setTextInternal(text);
  }

  public String getText() {
    return this.text;
  }

  private void setTextInternal(String text) {
    char[] characters = text.toCharArray();

    for (int i = 0; i < characters.length; i++) {
      // Characters with a code below 31 become spaces, so tabs and line breaks act as word
      // separators.
      if (characters[i] < 31) {
        characters[i] = ' ';
      }
    }

    this.text = String.valueOf(characters);

    String[] splitWords = RStringHelper.split(this.text, " ");
    RList list = new RList();

    for (int i = 0; i < splitWords.length; i++) {
      if (!splitWords[i].equals("")) {
        list.add(splitWords[i]);
      }
    }

    this.words = list.toStringArray();
  }

  private String[] splitLongWord(String word) {
    // For example, a 45-character word gives 45/20+1 = 3 parts: characters 0 to 20, 20 to 40 and
    // 40 to 45.
    int partsCount = word.length() / WORD_MAX_LENGTH + 1;
    String[] result = new String[partsCount];

    for (int i = 0; i < partsCount; i++) {
      int currentStart = i * WORD_MAX_LENGTH;
      result[i] = word.substring(currentStart, RMathHelper.min(currentStart + WORD_MAX_LENGTH, word.length()));
    }

    return result;
  }
}
