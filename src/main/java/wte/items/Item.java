/*
 * Item is a drawable component that lays out one item as a single row in an RElementsList. The row
 * is the place icon, an optional level with the level icon, the type name in the item's color, and
 * then an optional stats block. The type, the color and the place image come from the helper
 * classes by integer index, so out-of-range values fall back to their defaults rather than
 * failing. Which parts appear is set by an ItemDrawingConfig, which setDrawingConfig can replace.
 */
package wte.items;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Images;

public class Item extends RDrawableComponent {
    /**
     * Indexed like the stats arrays in addElements: 0 is attack, 1 is defense and 2 is hp.
     */
    private static final RImage[] INC_IMAGES = {Images.attack, Images.defense, Images.hp};

    public int id;

    /**
     * Тип вещи (шлем, нагрудник и т.п.).
     */
    public int typeId;

    /**
     * Уровень вещи.
     */
    public int level;

    /**
     * Цвет.
     */
    public int color;

    /**
     * Атака вещи.
     */
    public int attack;

    /**
     * Защита вещи.
     */
    public int defense;

    /**
     * Здоровье вещи.
     */
    public int hp;

    /**
     * Уровень улучшения атаки.
     */
    public int attackUpgradeLevel = 0;

    /**
     * Уровень улучшения защиты.
     */
    public int defenseUpgradeLevel = 0;

    /**
     * Уровень улучшения здоровья.
     */
    public int hpUpgradeLevel = 0;

    /**
     * Each item starts with its own default config, and setDrawingConfig swaps in the given
     * instance without copying it.
     */
    private ItemDrawingConfig drawingConfig = new ItemDrawingConfig();

    @Override
    public void addElements(RElementsList elements, RGraphics g, RDrawingSettings settings) {
        // An unknown typeId resolves to the helper's default type, so the name and place below
        // still have values.
        ItemType type = ItemTypeHelper.get(typeId);
        elements.addRowCenterImage(ItemPlaceHelper.getImage(type.place));
        elements.addSmallPadding();

        // A level of zero or below is hidden even when showLevel is on.
        if (drawingConfig.showLevel && this.level > 0) {
            elements.addInt(this.level);
            elements.addRowCenterImage(Images.level);
            elements.addSpacePadding();
        }

        // A color is added before the name and again before the stats, so the name and the stats
        // can be drawn in different colors.
        elements.addColor(ItemColorHelper.getColor(color));

        elements.addString(type.name);

        if (drawingConfig.showStats) {
            elements.addColor(drawingConfig.statsColor);

            int[] stats = {attack, defense, hp};
            int[] statsUpgradeLevels = {attackUpgradeLevel, defenseUpgradeLevel, hpUpgradeLevel};

            // A stat of zero or below is skipped with its padding; for example, attack 12 with
            // upgrade level 2 and defense 0 gives only "12", "(+2)" and the attack icon.
            for (int i = 0; i < 3; i++) {
                if (stats[i] > 0) {
                    elements.addSpacePadding();
                    elements.addInt(stats[i]);
                    if (statsUpgradeLevels[i] > 0) {
                        elements.addString("(+" + statsUpgradeLevels[i] + ")");
                    }
                    elements.addRowCenterImage(INC_IMAGES[i]);
                }
            }
        }
    }

    public void setDrawingConfig(ItemDrawingConfig config) {
        this.drawingConfig = config;
    }
}
