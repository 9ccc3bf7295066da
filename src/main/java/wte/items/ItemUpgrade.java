/*
 * ItemUpgrade draws one stat-upgrade offer in two rows, from fields the caller sets before
 * drawing. The first row shows either the next upgrade or, when the cost is not positive, a
 * requirement built from the negated cost. The next upgrade is the target level, the cost and the
 * value gain. The second row shows the current level and value. The stat icon is chosen by type
 * from a static map shared by all instances, which the constructor fills the first time one is
 * created.
 */
package wte.items;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.core.RHashMap;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Images;

public class ItemUpgrade extends RDrawableComponent {
    /**
     * Type codes start at 1 and are the keys of TYPE_TO_IMAGE.
     */
    private static final short ATTACK_TYPE = 1;
    private static final short DEFENSE_TYPE = 2;
    private static final short HP_TYPE = 3;

    /**
     * Shared across instances and filled once; an empty map means it has not been filled yet.
     */
    private static final RHashMap TYPE_TO_IMAGE = new RHashMap();

    public short type;

    public short upgradeLevelValue;
    public short upgradeLevel;
    public int upgradeLevelCost;

    public short currentValue;
    public short currentLevel;

    public ItemUpgrade() {
        // Filling the map here means it is populated before any instance's addElements runs.
        initializeTypesImages();
    }

    @Override
    public void addElements(RElementsList elements, RGraphics g, RDrawingSettings displaySettings) {
        RImage image;

        // An unknown type code falls back to the attack icon.
        if (TYPE_TO_IMAGE.containsKey(type)) {
            image = (RImage)TYPE_TO_IMAGE.get(type);
        } else {
            image = (RImage)TYPE_TO_IMAGE.get(ATTACK_TYPE);
        }

        // A cost of zero or below switches to the requirement text and shows the negated cost; for
        // example, -15 shows "15+" with the level icon, and upgradeLevel and upgradeLevelValue are
        // not drawn.
        if (upgradeLevelCost <= 0) {
            elements.addString("Для улучшения нужен юнит");
            elements.addSpacePadding();
            elements.addString((-upgradeLevelCost) + "+");
            elements.addSmallPadding();
            elements.addRowCenterImage(Images.level);
        } else {
            elements.addString("Улучшить до");
            elements.addSpacePadding();
            elements.addInt(upgradeLevel);
            elements.addRowCenterImage(Images.level);
            elements.addSpacePadding();
            elements.addInt(upgradeLevelCost);
            elements.addString("част.");
            elements.addSpacePadding();
            elements.addString("+" + upgradeLevelValue);
            elements.addRowCenterImage(image);
        }

        elements.addNewLine();

        // The second row is drawn in both cases and uses the same stat icon at its start and end.
        elements.addRowCenterImage(image);
        elements.addSpacePadding();
        elements.addInt(currentLevel);
        elements.addRowCenterImage(Images.level);
        elements.addSpacePadding();
        elements.addString("+" + currentValue);
        elements.addRowCenterImage(image);
        elements.addNewLine();
    }

    private static void initializeTypesImages() {
        if (TYPE_TO_IMAGE.isEmpty()) {
            TYPE_TO_IMAGE.add(ATTACK_TYPE, Images.attack);
            TYPE_TO_IMAGE.add(DEFENSE_TYPE, Images.defense);
            TYPE_TO_IMAGE.add(HP_TYPE, Images.hp);
        }
    }
}
