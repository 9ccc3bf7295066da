package regent3000.drawing;

import regent3000.application.RImage;

/**
 * The four images of a frame drawn by RDrawableRectangle. The corner should be square, with the
 * horizontal image as high and the vertical image as wide as the corner.
 */
public class RRectangleImages {
    public final RImage horizontalImage;
    public final RImage verticalImage;
    public final RImage cornerImage;
    public final RImage backgroundImage;

    public RRectangleImages(RImage horizontalImage, RImage verticalImage, RImage cornerImage, RImage backgroundImage) {
        this.horizontalImage = horizontalImage;
        this.verticalImage = verticalImage;
        this.cornerImage = cornerImage;
        this.backgroundImage = backgroundImage;
    }
}
