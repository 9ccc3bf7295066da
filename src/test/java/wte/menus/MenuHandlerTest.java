/*
 * Drives MenuHandler through a Robolectric activity and a real 480x800 bitmap canvas. setUp wires
 * the application statics, loads images, sets fonts and settings, builds a three-item menu,
 * installs it and draws it once. Each test then feeds keyboard, bottom-button or touch events and
 * reads the menu's current name or pointer back. Every test starts from a freshly built and drawn
 * menu whose pointer is on the first item.
 */
package wte.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fendelix.main.R;
import regent3000.application.RApplication;
import regent3000.application.RImage;
import regent3000.application.RPlatformHelper;
import regent3000.application.canvas.RCanvasGraphics;
import regent3000.application.canvas.RKey;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.menu.RMenu;
import wte.common.DrawingSettingsHandler;
import wte.init.GlobalFactory;
import wte.init.ImagesLoader;
import wte.storage.ApplicationSettings;

/**
 * Native graphics mode makes Bitmap and Canvas draw for real under Robolectric, so setUp's draw
 * call produces an actual layout rather than a shadowed no-op.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuHandlerTest {
    /**
     * All three fields are rebuilt by setUp before every test, so no test sees menu state left by
     * another.
     */
    private MenuHandler menuHandler;
    private RCanvasGraphics graphics;
    private RDrawingSettings settings;

    /**
     * The game's own setup: images, fonts and settings, then a menu drawn on a 480x800 frame.
     */
    @Before
    public void setUp() {
        // A started activity supplies the context that View, ViewFlipper and the application need.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RApplication application = new RApplication();
        application.set(activity, "1", new Paint(), new Handler(Looper.getMainLooper()), new View(activity),
                new ViewFlipper(activity));
        // These two statics are process-wide, so each setUp overwrites whatever a previous test
        // left in them before any images are loaded.
        RPlatformHelper.application = application;
        RImage.rDrawable = R.drawable.class;
        ImagesLoader.createMainImages();
        ImagesLoader.createMenuImages();

        settings = new RDrawingSettings();
        DrawingSettingsHandler drawingSettingsHandler = new DrawingSettingsHandler(application, settings);
        drawingSettingsHandler.setFonts(R.dimen.normal_text_size, R.dimen.small_text_size);
        drawingSettingsHandler.setSettings(new ApplicationSettings());
        // Width and full height match the 480x800 bitmap, so the menu is laid out over the same
        // area that the touch test sweeps.
        settings.width = 480;
        settings.fullHeight = 800;
        graphics = new RCanvasGraphics(application);
        graphics.setGraphics(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        graphics.setFont(settings.mainFont);

        menuHandler = new MenuHandler(GlobalFactory.createMenuConfig());
        // The names are given in order, and the pointer starts on the first one, Один.
        menuHandler.setMenu(menuHandler.createMenu(new String[] {"Один", "Два", "Три"}));
        menuHandler.draw(graphics, settings);
    }

    /**
     * Reads the pointed-at name through the handler each time rather than from a kept menu, so it
     * follows whatever menu the handler currently holds.
     */
    private String currentName() {
        return menuHandler.getCurrentMenu().getCurrentName();
    }

    @Test
    public void keysMoveWithWrapAroundAndFireOrLeftButtonChooses() {
        // Trace from Один: UP wraps to the last item, Три. RIGHT then moves on by one and wraps to
        // Один, and DOWN reaches Два. None of these moves counts as handled.
        assertFalse(menuHandler.handleKeyboardEvent(new RKeyboardEvent(RKey.UP)));
        assertEquals("Три", currentName());
        assertFalse(menuHandler.handleKeyboardEvent(new RKeyboardEvent(RKey.RIGHT)));
        assertFalse(menuHandler.handleKeyboardEvent(new RKeyboardEvent(RKey.DOWN)));
        assertEquals("Два", currentName());
        // FIRE is handled and chooses the current item without moving the pointer.
        assertTrue(menuHandler.handleKeyboardEvent(new RKeyboardEvent(RKey.FIRE)));
        assertEquals("Два", currentName());

        // Button 1 chooses like FIRE. Button 2 returns false yet still closes the menu: the
        // handler turns inactive and holds no menu.
        assertTrue(menuHandler.handleClickedBottomButton((short) 1));
        assertFalse(menuHandler.handleClickedBottomButton((short) 2));
        assertFalse(menuHandler.isActive());
        assertNull(menuHandler.getCurrentMenu());
    }

    @Test
    public void touchChoosesTheItemUnderItAndIgnoresTouchesOutside() {
        // The menu is held directly so its pointer can be read even after touches.
        RMenu menu = menuHandler.getCurrentMenu();
        // A touch in the corner hits no item: it is not handled and the pointer stays at 0.
        assertFalse(menuHandler.handleTouchEvent(new RTouchEvent(1, 1)));
        assertEquals(0, menu.getCurrentPointer());

        // Swept left to right, the touches choose the items in the order they stand.
        List<String> chosen = new ArrayList<>();
        // The grid is walked in 2-pixel steps over the whole frame, column by column. Each name is
        // recorded only the first time a handled touch lands on it.
        for (int x = 0; x < 480; x += 2) {
            for (int y = 0; y < 800; y += 2) {
                if (menuHandler.handleTouchEvent(new RTouchEvent(x, y)) && !chosen.contains(currentName())) {
                    chosen.add(currentName());
                }
            }
        }
        assertEquals(Arrays.asList("Один", "Два", "Три"), chosen);
        // Touch choices leave the menu open, unlike bottom button 2.
        assertTrue(menuHandler.isActive());
    }
}
