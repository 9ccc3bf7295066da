/*
 * One setting row that draws only its name and current value, as a labeled int, and reports the
 * same name through getName. The bounds are kept for callers, and nothing here clamps value to
 * them.
 */
package wte.settings;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

/**
 * One application setting row, for example "FPS: 20", with the inclusive bounds of its value.
 */
public class ApplicationSettingComponent extends RDrawableComponent {
    public final String name;
    public final String description;
    public final int minValue;
    public final int maxValue;
    /**
     * Starts at the int default of 0 until a caller sets it.
     */
    public int value;

    public ApplicationSettingComponent(String name, String description, int minValue, int maxValue) {
        this.name = name;
        this.description = description;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public void addElements(RElementsList elements, RGraphics graphics, RDrawingSettings settings) {
        // The description field is not part of the drawn row.
        elements.addLabeledInt(this.name, this.value);
    }

    @Override
    public String getName() {
        return this.name;
    }
}
