/*
 * Draws a single row from an icon and a text fixed at construction: the icon, small padding, then
 * the text. Nothing ties the two together, so the caller must pass the icon and description of the
 * same ability.
 */
package wte.units.components;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

/**
 * An ability icon followed by its description.
 */
public class UnitAbilityDescriptionComponent extends RDrawableComponent {
    private final RImage image;
    private final String description;

    public UnitAbilityDescriptionComponent(RImage image, String description) {
        this.image = image;
        this.description = description;
    }

    @Override
    public void addElements(RElementsList elements, RGraphics g, RDrawingSettings settings) {
        elements.addRowCenterImage(image);
        elements.addSmallPadding();
        elements.addString(description);
    }
}
