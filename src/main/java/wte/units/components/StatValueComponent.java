package wte.units.components;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

/**
 * One stat row: icon and value, "/max" when max is positive, and with details the growth per
 * level, e.g. "12/30 (+2.4 за уровень)".
 */
public class StatValueComponent extends RDrawableComponent {
    private final RImage image;
    private final int value;
    private final int max;
    private final double levelChange;
    private final boolean showDetails;

    public StatValueComponent(RImage image, int value, int max, double levelChange, boolean showDetails) {
        this.image = image;
        this.value = value;
        this.max = max;
        this.levelChange = levelChange;
        this.showDetails = showDetails;
    }

    @Override
    public void addElements(RElementsList elements, RGraphics g, RDrawingSettings settings) {
        elements.addRowCenterImage(image);
        elements.addSmallPadding();
        elements.addString(max > 0 ? value + "/" + max : value + "");

        if (showDetails && levelChange != 0) {
            elements.addSpacePadding();
            // Rounded to one decimal, so 2.4000000001 shows as 2.4.
            elements.addString("(+" + Math.round(levelChange * 10) / 10.0 + " за уровень)");
        }
    }
}
