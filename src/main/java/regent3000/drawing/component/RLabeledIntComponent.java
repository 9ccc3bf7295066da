package regent3000.drawing.component;

/**
 * A "label: number" row, named by its label.
 */
public class RLabeledIntComponent extends RLabeledStringComponent {
  public RLabeledIntComponent(String label, int value) {
    super(label, value + "");
  }
}
