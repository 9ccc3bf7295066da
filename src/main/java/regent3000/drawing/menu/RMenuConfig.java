package regent3000.drawing.menu;

import regent3000.application.RColor;
import regent3000.application.RImage;
import regent3000.drawing.RRectangleImages;

/**
 * Look and limits shared by every menu. Longer lists are cut to itemsMaxCount, and a caption
 * under an item image takes from itemLinesMinCount to itemLinesMaxCount lines.
 */
public class RMenuConfig {
    public final RRectangleImages images;
    public final int itemsMaxCount;
    /**
     * Items per row of the image layout. RMenu lays out up to 3 per row itself and does not read
     * it.
     */
    public final int itemsInRowMaxCount;
    public final int itemLinesMinCount;
    public final int itemLinesMaxCount;
    public final double itemImageWidthPaddingCoef;
    public final RColor itemColor;
    public final RColor selectedItemColor;
    public final RImage cursor;
    public final RImage defaultItemImage;

    public RMenuConfig(RRectangleImages images, int itemsMaxCount, int itemsInRowMaxCount, int itemLinesMinCount,
                       int itemLinesMaxCount, double itemImageWidthPaddingCoef, RColor itemColor,
                       RColor selectedItemColor, RImage cursor, RImage defaultItemImage) {
        this.images = images;
        this.itemsMaxCount = itemsMaxCount;
        this.itemsInRowMaxCount = itemsInRowMaxCount;
        this.itemLinesMinCount = itemLinesMinCount;
        this.itemLinesMaxCount = itemLinesMaxCount;
        this.itemImageWidthPaddingCoef = itemImageWidthPaddingCoef;
        this.itemColor = itemColor;
        this.selectedItemColor = selectedItemColor;
        this.cursor = cursor;
        this.defaultItemImage = defaultItemImage;
    }
}
