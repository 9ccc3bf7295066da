/*
 * Draws a framed box from a corner image, a horizontal edge, a vertical edge and a background. set
 * places sprites for the four corners and the right and bottom edges in a new RLayersManager,
 * giving a border as thick as the corner image around an inner area of the requested size. draw
 * paints that layer, then fills the background, the left edge and the top edge directly. Nothing
 * is drawn until set has built the layer.
 */
package regent3000.drawing;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.application.RLayersManager;
import regent3000.application.RSprite;

public class RDrawableRectangle {
    /**
     * Null until set first rebuilds the layer; draw returns early while it is null.
     */
    private RLayersManager layersManager = null;
    final private RImage horizontalImage;
    final private RImage verticalImage;
    final private RImage cornerImage;
    final private RImage backgroundImage;
    final private int innerOffsetX;
    final private int innerOffsetY;
    private int innerWidth = 0;
    private int innerHeight = 0;

    public RDrawableRectangle(RRectangleImages rectangleImages) {
        horizontalImage = rectangleImages.horizontalImage;
        verticalImage = rectangleImages.verticalImage;
        cornerImage = rectangleImages.cornerImage;
        backgroundImage = rectangleImages.backgroundImage;
        // The border on every side is as thick as the corner image, so the outer size is the inner
        // size plus twice these offsets.
        innerOffsetX = cornerImage.getWidth();
        innerOffsetY = cornerImage.getHeight();
    }

    public void set(int innerWidth, int innerHeight) {
        // Both sizes start at 0, so a first call of set(0, 0) returns here and leaves nothing to
        // draw.
        if (this.innerWidth == innerWidth && this.innerHeight == innerHeight) {
            return;
        }

        this.innerWidth = innerWidth;
        this.innerHeight = innerHeight;

        // Example: an 8x8 corner and an inner size of 100x50 give rightBorder 108 and bottomBorder
        // 58, and an outer size of 116x66.
        final int rightBorder = innerWidth + innerOffsetX;
        final int bottomBorder = innerHeight + innerOffsetY;

        // A fresh manager replaces the old one, so sprites from an earlier size are dropped, not
        // moved.
        layersManager = new RLayersManager();

        // One corner image is reused for all four corners with different sprite transformations
        addSprite(cornerImage, (short) 0, 0, 0);
        addSprite(cornerImage, (short) 1, rightBorder, 0);
        addSprite(cornerImage, (short) 2, rightBorder, bottomBorder);
        addSprite(cornerImage, (short) 3, 0, bottomBorder);

        final int horizontalImageWidth = horizontalImage.getWidth();

        // Places whole tiles that end before the right border; the tile after the loop sits flush
        // against it and may overlap the last one. Example: offset 8, inner 100, tile 30 gives
        // tiles at 8, 38 and 68, then one at 78.
        for (int x = innerOffsetX; x < rightBorder - horizontalImageWidth; x += horizontalImageWidth) {
            addSprite(horizontalImage, (short) 2, x, bottomBorder);
        }

        addSprite(horizontalImage, (short) 2, rightBorder - horizontalImageWidth, bottomBorder);

        final int verticalImageHeight = verticalImage.getHeight();

        for (int y = innerOffsetY; y < bottomBorder - verticalImageHeight; y += verticalImageHeight) {
            addSprite(verticalImage, (short) 2, rightBorder, y);
        }

        addSprite(verticalImage, (short) 2, rightBorder, bottomBorder - verticalImageHeight);

        // The view window spans the whole box, borders included.
        layersManager.setViewWindow(0, 0, getWidth(), getHeight());
    }

    public void setInnerHeight(int height) {
        set(innerWidth, height);
    }

    public int getWidth() {
        return innerWidth + innerOffsetX * 2;
    }

    public int getHeight() {
        return getHeight(innerHeight);
    }

    /**
     * Computes an outer height for any inner height without changing state.
     */
    public int getHeight(int innerHeight) {
        return innerHeight + innerOffsetY * 2;
    }

    public int getInnerOffsetX() {
        return innerOffsetX;
    }

    public int getInnerOffsetY() {
        return innerOffsetY;
    }

    public int getInnerWidth() {
        return innerWidth;
    }

    public void draw(RGraphics graphics, int offsetX, int offsetY) {
        if (layersManager == null) {
            return;
        }

        graphics.drawLayerManager(layersManager, offsetX, offsetY);

        final int innerContentOffsetX = offsetX + innerOffsetX;
        final int innerContentOffsetY = offsetY + innerOffsetY;

        // The background and the left and top edges are filled on each draw with the given areas,
        // not kept as sprites.
        graphics.fillAreaWithImage(backgroundImage, innerContentOffsetX, innerContentOffsetY, innerWidth, innerHeight);
        graphics.fillAreaWithImage(verticalImage, offsetX, innerContentOffsetY, verticalImage.getWidth(), innerHeight);
        graphics.fillAreaWithImage(horizontalImage, innerContentOffsetX, offsetY, innerWidth, horizontalImage.getHeight());
    }

    private void addSprite(RImage image, short transformationMode, int x, int y) {
        final RSprite sprite = new RSprite(image);

        sprite.setTransformation(transformationMode);
        sprite.setPosition(x, y);
        layersManager.append(sprite);
    }
}
