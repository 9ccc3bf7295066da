/*
 * Runs SelectUnitsScreen against a real game state of six user units. It is opened from a
 * recording caller through ScreensHandler with filtering limits. Keys and a bottom button drive
 * the choice, and the test reads back what the chooser set on its caller. ScreensHandler looks
 * screens up in an array indexed by screen type, so the caller and the chooser must sit at the
 * types used in the set calls.
 */
package wte.screens;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fendelix.main.R;
import regent3000.application.RApplication;
import regent3000.application.RImage;
import regent3000.application.RPlatformHelper;
import regent3000.application.canvas.RKey;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.core.RList;
import regent3000.drawing.lightbox.RLightbox;
import regent3000.drawing.lightbox.ROldLightbox;
import regent3000.drawing.scrolling.RScrollbar;
import wte.common.Coordinates;
import wte.common.GameState;
import wte.init.GlobalFactory;
import wte.init.ImagesLoader;
import wte.map.state.MapStateUnitHelper;
import wte.menus.MenuHandler;
import wte.screen.GameScreen;
import wte.screen.RecordingScreen;
import wte.screen.ScreenContext;
import wte.screen.ScreensHandler;
import wte.units.SelectUnitsLimits;
import wte.units.Unit;

@RunWith(RobolectricTestRunner.class)
public class SelectUnitsScreenTest {

    /**
     * Adds a unit owned by the current user, placed at (id, id) with max hp 10. The user id must
     * be set on the state before this is called.
     */
    private static void addUserUnit(GameState gameState, int id, int level, int hp) {
        Unit unit = new Unit();
        unit.id = id;
        unit.ownerId = gameState.userId;
        unit.typeId = 1;
        unit.coor = new Coordinates(id, id);
        unit.lvl = level;
        unit.hp = hp;
        unit.maxHp = 10;
        MapStateUnitHelper.add(gameState, unit);
    }

    /**
     * Sends the keys one by one, in the order given.
     */
    private static void press(SelectUnitsScreen screen, short... keys) {
        for (short key : keys) {
            screen.handleKeyboardEvent(new RKeyboardEvent(key));
        }
    }

    /**
     * Limits (2 units, levels 2 to 6) leave the living units 2, 5 and 6 of levels 5, 3 and 4, and
     * the cursor starts on the middle one. A third unit is refused, and the caller gets the chosen
     * units in the order chosen.
     */
    @Test
    public void limitsFilterTheUnitsAndCapTheChoiceWhichReturnsInOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RApplication application = new RApplication();
        application.set(activity, "1", new Paint(), new Handler(Looper.getMainLooper()), new View(activity),
                new ViewFlipper(activity));
        // These statics are process-wide and are set before any images are loaded.
        RPlatformHelper.application = application;
        RImage.rDrawable = R.drawable.class;
        ImagesLoader.createMainImages();
        ImagesLoader.createAbilitiesImages();

        GameState gameState = new GameState();
        gameState.userId = 7;
        gameState.userName = "me";
        // Unit 1 (level 1) and unit 4 (level 9) fall outside the level limits, and unit 3 has 0
        // hp, so none of the three is offered.
        addUserUnit(gameState, 1, 1, 10);
        addUserUnit(gameState, 2, 5, 10);
        addUserUnit(gameState, 3, 3, 0);
        addUserUnit(gameState, 5, 3, 10);
        addUserUnit(gameState, 6, 4, 10);
        addUserUnit(gameState, 4, 9, 10);

        MenuHandler menuHandler = new MenuHandler(GlobalFactory.createMenuConfig());
        // The array needs 47 slots so that index 46 exists. Unset types resolve to null.
        GameScreen[] screens = new GameScreen[47];
        ScreensHandler screensHandler = new ScreensHandler(type -> screens[type], menuHandler);
        ScreenContext context = new ScreenContext(gameState, new ROldLightbox(GlobalFactory.createLightboxConfig()),
                screensHandler, null, menuHandler, null, null, null, null,
                new RScrollbar(GlobalFactory.createScrollbarConfig()), null,
                new RLightbox(GlobalFactory.createLightboxConfig()));
        RecordingScreen caller = new RecordingScreen(context);
        SelectUnitsScreen chooser = new SelectUnitsScreen(context);
        screens[21] = caller;
        screens[46] = chooser;

        // The caller is made current first, so it is the screen the chooser later returns to.
        screensHandler.set((short) 21);
        RList parameters = new RList(4);
        // Entries in order: the caller's screen type, the set type to hand back to it, null, and
        // the limits (at most 2 units, levels 2 to 6).
        parameters.add(21);
        parameters.add(-1);
        parameters.add(null);
        parameters.add(new SelectUnitsLimits(2, 2, 6, true));
        screensHandler.set((short) 46, (short) 8, parameters, true);

        // FIRE chooses unit 5 under the starting cursor. Two RIGHTs end on unit 6, which FIRE
        // chooses. After two LEFTs, a third FIRE is refused by the limit of 2.
        press(chooser, RKey.FIRE, RKey.RIGHT, RKey.RIGHT, RKey.FIRE, RKey.LEFT, RKey.LEFT, RKey.FIRE);
        // Bottom button 3 confirms: the caller is set with the set type passed in (-1), and its
        // parameters are the chosen units.
        chooser.handleClickedBottomButton((short) 3);

        assertEquals(-1, caller.setType);
        assertEquals(2, caller.parameters.size());
        assertEquals(5, ((Unit) caller.parameters.get(0)).id);
        assertEquals(6, ((Unit) caller.parameters.get(1)).id);
    }
}
