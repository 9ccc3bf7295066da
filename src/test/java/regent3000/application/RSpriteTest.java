/*
 * Tests how RSprite and RTiledLayer cut frames out of a sheet image. The image helper puts a
 * bitmap straight into an RImage instead of loading a resource, and paintedCentre paints a sprite
 * onto a fresh 20 x 20 bitmap and reads its centre pixel, so a test can tell which source frame
 * was drawn, and how it was turned, from that pixel's colour.
 */
package regent3000.application;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RSpriteTest {
    /**
     * An image holding the given bitmap, as if loaded from the resources.
     */
    private static RImage image(Bitmap bitmap) {
        RImage image = new RImage("sheet", 0);
        // Sets the private bitmap field by reflection, so no resource is loaded.
        ReflectionHelpers.setField(image, "bitmap", bitmap);
        return image;
    }

    /**
     * The colour the sprite paints at the centre of its 20 x 20 frame.
     */
    private static int paintedCentre(RSprite sprite) {
        Bitmap target = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        sprite.paint(new Canvas(target));
        return target.getPixel(10, 10);
    }

    @Test
    public void aSheetWithAPartialEdgeHoldsOnlyItsWholeFramesAndTiles() {
        RImage sheet = image(Bitmap.createBitmap(70, 16, Bitmap.Config.ARGB_8888));

        // A 70-pixel-wide sheet holds 70 / 16 = 4 whole frames, and the leftover 6 pixels make no
        // fifth frame.
        assertEquals(4, new RSprite(sheet, 16, 16).getRawFrameCount());
        assertEquals(2, new RTiledLayer(2, 1, sheet, 16, 16).getColumns());
    }

    @Test
    public void aTransformedFrameIsCutFromWhereTheTransformationPutIt() {
        // Frame 0 red, frame 1 blue, side by side.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        RSprite sprite = new RSprite(image(bitmap), 20, 20);
        sprite.setFrame(1);

        // With frame 1 at x 20..39, blue at the centre shows the frame is still cut from its own
        // place in the sheet when rotated.
        sprite.setTransformation(RSpriteTransformation.ROT90);
        assertEquals(Color.BLUE, paintedCentre(sprite));
        // A copy is turned once, like its source.
        assertEquals(Color.BLUE, paintedCentre(new RSprite(sprite)));

        // Each transformation replaces the one before.
        sprite.setTransformation(RSpriteTransformation.MIRROR);
        assertEquals(Color.BLUE, paintedCentre(sprite));
        sprite.setTransformation(RSpriteTransformation.NONE);
        assertEquals(Color.BLUE, paintedCentre(sprite));
        sprite.setFrame(0);
        // Switching back to frame 0 draws the red left half.
        assertEquals(Color.RED, paintedCentre(sprite));
    }
}
