package regent3000.drawing.lightbox;

import regent3000.application.RImage;
import regent3000.drawing.RRectangleImages;

/**
 * Look and button labels shared by every lightbox. maxWidthCoef is the share of the screen width
 * the content may take before it wraps.
 */
public class RLightboxConfig {
    public final RRectangleImages rectangleImages;
    public final RImage overlayImage;
    public final String okButtonText;
    public final String confirmationButtonText;
    public final String cancelButtonText;
    public final double maxWidthCoef;

    public RLightboxConfig(RRectangleImages rectangleImages, RImage overlayImage, String okButtonText,
                           String confirmationButtonText, String cancelButtonText, double maxWidthCoef) {
        this.rectangleImages = rectangleImages;
        this.overlayImage = overlayImage;
        this.okButtonText = okButtonText;
        this.confirmationButtonText = confirmationButtonText;
        this.cancelButtonText = cancelButtonText;
        this.maxWidthCoef = maxWidthCoef;
    }
}
