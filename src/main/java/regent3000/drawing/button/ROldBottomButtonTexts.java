/*
 * Holds left, central and right button texts, each starting empty.
 */
package regent3000.drawing.button;

public class ROldBottomButtonTexts {
    public String left = "";
    public String central = "";
    public String right = "";
}
