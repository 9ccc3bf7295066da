/*
 * Draws the screen header, made of an optional centered title in a framed rectangle, an optional
 * row with three resource counts from the game state, and the notification icons. The icons are
 * placed just right of the title, or right of the resources row when there is no title. They get
 * their own button background only when no title frame is drawn. getHeight adds up the same parts,
 * so callers can reserve space before drawing.
 */
package wte.header;

import regent3000.application.RColor;
import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.drawing.RDrawableRectangle;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangleImages;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.element.RElementsDrawer;

import wte.common.Colors;
import wte.common.GameState;
import wte.common.Images;

public class WteHeader {
    private final GameState gameState;
    private final HeaderNotifications headerNotifications;
    private final RColor textColor;
    private final RDrawableRectangle labelRectangle;
    private final RImage labelRectangleVerticalImage;
    private final RImage labelRectangleBackgroundImage;

    public WteHeader(GameState gameState, HeaderNotifications headerNotifications) {
        this.gameState = gameState;
        this.headerNotifications = headerNotifications;
        this.textColor = Colors.MAIN;
        RRectangleImages rectangleImages = new RRectangleImages(Images.headerHorizontal,
                Images.headerVertical, Images.headerCorner, Images.headerBackground);
        this.labelRectangle = new RDrawableRectangle(rectangleImages);
        this.labelRectangleVerticalImage = rectangleImages.verticalImage;
        this.labelRectangleBackgroundImage = rectangleImages.backgroundImage;
    }

    public void draw(RGraphics graphics, RDrawingSettings settings, HeaderConfig config) {
        RElementsDrawer drawer;
        int labelWidth;
        int notificationsOffsetX;
        int notificationsOffsetY;
        int currentHeight = 0;
        graphics.setColor(this.textColor);
        int width = settings.width;
        boolean hasLabel = config.label != null;
        if (hasLabel) {
            drawer = new RElementsDrawer(config.label.get(), graphics, settings);
            labelWidth = drawer.getSize(0).maxWidth;
            this.labelRectangle.set(width - 2 * this.labelRectangleVerticalImage.getWidth(), settings.textHeight);
            this.labelRectangle.draw(graphics, 0, currentHeight);
            // Centering example: with width 480 and a 100-pixel title, the title starts at 190 and
            // the icons follow at 290 plus the space padding.
            drawer.drawFixedWidthRow(0, labelWidth, (width - labelWidth) / 2, currentHeight + this.labelRectangle.getInnerOffsetY());
            notificationsOffsetX = (width + labelWidth) / 2 + settings.spacePadding;
            currentHeight += this.labelRectangle.getHeight();
            // The icons share the title's inner vertical offset so they line up with its text.
            notificationsOffsetY = this.labelRectangle.getInnerOffsetY();
        } else {
            // Zero marks that no icon position is set yet, which lets the resources row below
            // choose one.
            notificationsOffsetX = 0;
            notificationsOffsetY = 0;
        }
        if (config.toDrawResources) {
            drawer = new RElementsDrawer(this.getResources().get(), graphics, settings);
            labelWidth = drawer.getSize(0).maxWidth;
            int labelOffsetX = (width - labelWidth) / 2;
            graphics.fillAreaWithImage(this.labelRectangleBackgroundImage, labelOffsetX, currentHeight, labelWidth, settings.textHeight);
            drawer.drawFixedWidthRow(0, labelWidth, labelOffsetX, currentHeight);
            // When a title exists, the icons stay beside it even if the resources row is drawn
            // below.
            if (notificationsOffsetX == 0) {
                notificationsOffsetX = (width + labelWidth) / 2 + settings.spacePadding;
            }
        }
        // Without a title frame the icons draw their own background, and with a title they sit on
        // the frame.
        this.headerNotifications.draw(graphics, settings, notificationsOffsetX, notificationsOffsetY, !hasLabel);
    }

    public int getHeight(RGraphics graphics, RDrawingSettings settings, HeaderConfig config) {
        int totalHeight = 0;
        if (config.label != null) {
            // The frame height is computed from the text height, the same height draw gives the
            // frame.
            totalHeight += this.labelRectangle.getHeight(settings.textHeight);
        }
        if (config.toDrawResources) {
            // The resources row is exactly one text line high, matching the height it is drawn
            // with.
            totalHeight += settings.textHeight;
        }
        return totalHeight;
    }

    private RElementsList getResources() {
        RElementsList elements = new RElementsList();
        elements.addInt(this.gameState.gold);
        elements.addRowCenterImage(Images.gold);
        elements.addSpacePadding();
        elements.addInt(this.gameState.crystals);
        elements.addRowCenterImage(Images.crystal);
        elements.addSpacePadding();
        elements.addInt(this.gameState.coinsOfEast);
        elements.addRowCenterImage(Images.coinOfEast);
        return elements;
    }
}
