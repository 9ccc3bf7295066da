package fendelix.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's screen for a SurfaceView under Robolectric: the surface is created when the view is
 * attached to its window, lockCanvas hands out a Canvas over a Bitmap of the view's size, and
 * unlockCanvasAndPost keeps that Bitmap as the shown frame (two bitmaps, swapped on post), with
 * the texts drawn on it.
 */
@Implements(SurfaceView.class)
public class ShadowGameSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView realView;

    private final Screen screen = new Screen();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return screen;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        for (SurfaceHolder.Callback callback : screen.callbacks) {
            callback.surfaceCreated(screen);
        }
    }

    /**
     * The holder of the view's surface.
     */
    public Screen getScreen() {
        return screen;
    }

    public class Screen implements SurfaceHolder {
        private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
        private Bitmap drawn;
        private Bitmap shown;
        private List<String> drawnTexts = new ArrayList<>();
        private List<String> shownTexts = new ArrayList<>();
        private int postedFrames;

        public synchronized boolean hasFrame() {
            return shown != null;
        }

        public synchronized int postedFrames() {
            return postedFrames;
        }

        /**
         * The texts of the last posted frame, in the order drawn.
         */
        public synchronized List<String> shownTexts() {
            return new ArrayList<>(shownTexts);
        }

        /**
         * Writes the last posted frame as PNG; false while none was posted.
         */
        public synchronized boolean writeFrame(String path) throws IOException {
            if (shown == null) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(path)) {
                shown.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return true;
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        /**
         * Null until the view is laid out, as a surface that is not ready.
         */
        @Override
        public Canvas lockCanvas() {
            int width = realView.getWidth();
            int height = realView.getHeight();
            if (width <= 0 || height <= 0) {
                return null;
            }
            synchronized (this) {
                if (drawn == null || drawn.getWidth() != width || drawn.getHeight() != height) {
                    drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }
                List<String> texts = new ArrayList<>();
                drawnTexts = texts;
                return new Canvas(drawn) {
                    @Override
                    public void drawText(String text, float x, float y, Paint paint) {
                        texts.add(text);
                        super.drawText(text, x, y, paint);
                    }
                };
            }
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            Bitmap posted = drawn;
            drawn = shown;
            shown = posted;
            shownTexts = drawnTexts;
            postedFrames++;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, realView.getWidth(), realView.getHeight());
        }

        @Override
        public Surface getSurface() {
            return null;
        }
    }
}
