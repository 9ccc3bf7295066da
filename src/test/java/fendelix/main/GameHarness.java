package fendelix.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Writer;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import regent3000.application.RApplication;
import regent3000.application.RCanvasView;
import regent3000.application.canvas.RCanvas;
import regent3000.application.canvas.RCanvasConfig;
import regent3000.container.RContainer;
import regent3000.container.RContainerException;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.lightbox.RLightbox;
import regent3000.drawing.scrolling.RDataScroller;

import stubs.StandInServer;

import wte.application.ApplicationState;
import wte.map.global_map.GlobalMapScreen;
import wte.menus.MenuHandler;
import wte.screen.GameScreen;
import wte.screen.ScreensHandler;
import wte.screens.OldScrollableScreen;
import wte.server_connection.WteServerConnection;
import wte.storage.StorageHandler;

/**
 * The device around a running FendeLix: starts the stand-in server on 127.0.0.1, points the client
 * at it (fendelix.server.host / fendelix.server.port), builds the activity and plays screen, touch
 * and keys. The test class that uses it runs under Robolectric with
 * {@code @GraphicsMode(NATIVE)} and {@code @Config(qualifiers = GameHarness.QUALIFIERS, shadows =
 * ShadowGameSurfaceView.class)}.
 * <p>
 * The main looper is paused: every wait idles it in a loop while the game thread runs. Input is
 * paced as a person would give it: each tap or key waits until the game takes input again (no
 * request running, the clicks delay passed) and then until the game has read it. close() stops the
 * game through its own ApplicationState, the way the game's exit does.
 */
public class GameHarness implements AutoCloseable {
    /** A phone screen of 480 x 800 pixels. */
    public static final String QUALIFIERS = "w480dp-h800dp-mdpi";
    public static final long TIMEOUT_MS = 10000;
    /**
     * OK, then a user state of hero (id 7) in room 0 with 1000 gold, 50 crystals, no units and an
     * empty 11 x 11 map around 10, 10, as GameStateParser.parseUserState reads it.
     */
    public static final String USER_STATE = "b:0 b:0 s:96 i:0 b:0 b:0 i:1000 i:50 s:0 s:0 i:7 t:\"hero\" t:\"\""
            + " s:10 s:10 b:0 b:10 b:10 s:0 b:1 b:1 b:0 b:0 b:0 b:0 t:\"Castle\" b:1 b:1 s:0 s:0 i:0 s:500 b:0"
            + " b:0 s:10 s:10 " + "s:0 ".repeat(121) + "b:0 s:0 b:0";
    private static final long STEP_MS = 10;

    private final StandInServer server;
    private final ActivityController<FendeLix> controller;
    private final RContainer container;
    private final RCanvasView canvasView;
    private final ViewFlipper flipper;
    private final PrintStream standardError = System.err;
    private final ByteArrayOutputStream errors = new ByteArrayOutputStream();

    /**
     * Starts the stand-in with the given responses file text (requestLog may be null) and the
     * game, and waits for its first frame.
     */
    public GameHarness(String responsesText, Writer requestLog) throws IOException {
        server = new StandInServer(0, responsesText, requestLog);
        server.start();
        // The game's logger prints what it catches, e.g. a failed frame's exception, here too.
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int value) {
                standardError.write(value);
                synchronized (errors) {
                    errors.write(value);
                }
            }
        }, true));
        System.setProperty("fendelix.server.host", "127.0.0.1");
        System.setProperty("fendelix.server.port", String.valueOf(server.getPort()));
        controller = Robolectric.buildActivity(FendeLix.class).setup();
        container = (RContainer) read(controller.get(), FendeLix.class, "container");
        canvasView = controller.get().findViewById(R.id.myCanvas);
        flipper = controller.get().findViewById(R.id.mainContainer);
        await("the first frame", () -> screenHolder().hasFrame());
    }

    /**
     * Starts the game and logs in as hero through the login screen, as a player does; the
     * responses text answers "l" (e.g. "l " + USER_STATE). Returns with the map shown.
     */
    public static GameHarness loggedIn(String responsesText) throws IOException {
        GameHarness game = new GameHarness(responsesText, null);
        try {
            // From the registration buttons to "I have an account", then nick, password, log in.
            for (int index = 0; index < 4; index++) {
                game.key(KeyEvent.KEYCODE_DPAD_DOWN);
            }
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.fill("hero", "secret1");
            game.key(KeyEvent.KEYCODE_DPAD_CENTER);
            game.await("the map", () -> game.screen() instanceof GlobalMapScreen);
            return game;
        } catch (RuntimeException | Error ex) {
            game.close();
            throw ex;
        }
    }

    public StandInServer server() {
        return server;
    }

    /**
     * An object of the game's container, e.g. GameState.
     */
    public <T> T get(Class<T> type) {
        try {
            return container.get(type);
        } catch (RContainerException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public GameScreen screen() {
        return get(ScreensHandler.class).getCurrentScreen();
    }

    /**
     * Lets the game run for the given time.
     */
    public void run(long milliseconds) {
        long end = System.currentTimeMillis() + milliseconds;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /**
     * Runs the game until the condition holds; fails after TIMEOUT_MS.
     */
    public void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            step();
        }
    }

    /**
     * Waits until the stand-in has received a request with this code and returns the last one.
     */
    public String awaitRequest(String code) {
        await("request " + code, () -> lastRequest(code) != null);
        return lastRequest(code);
    }

    /**
     * The last request line with this code, or null.
     */
    public String lastRequest(String code) {
        String last = null;
        for (String request : server.getRequests()) {
            if (request.startsWith("a=" + code + "&")) {
                last = request;
            }
        }
        return last;
    }

    public void tap(int x, int y) {
        awaitReadyForInput();
        long time = SystemClock.uptimeMillis();
        touch(time, MotionEvent.ACTION_DOWN, x, y);
        touch(time, MotionEvent.ACTION_UP, x, y);
        awaitInputTaken();
    }

    public void drag(int x1, int y1, int x2, int y2) {
        awaitReadyForInput();
        long time = SystemClock.uptimeMillis();
        touch(time, MotionEvent.ACTION_DOWN, x1, y1);
        for (int part = 0; part <= 10; part++) {
            touch(time, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * part / 10, y1 + (y2 - y1) * part / 10);
        }
        touch(time, MotionEvent.ACTION_UP, x2, y2);
        awaitInputTaken();
    }

    /**
     * A key press (down and up) through the window, as the device gives it to the activity.
     */
    public void key(int keyCode) {
        awaitReadyForInput();
        View decor = controller.get().getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        awaitInputTaken();
    }

    /**
     * Waits for a text form and fills its fields in order.
     */
    public void type(String... texts) {
        await("a form", () -> shownForm() != null);
        List<EditText> fields = new ArrayList<>();
        collect(shownForm(), EditText.class, fields);
        for (int index = 0; index < texts.length; index++) {
            fields.get(index).setText(texts[index]);
        }
    }

    /**
     * From the pointed field of the login screen on: opens each field's form, types the value,
     * moves down.
     */
    public void fill(String... values) {
        for (String value : values) {
            key(KeyEvent.KEYCODE_DPAD_CENTER);
            type(value);
            ok();
            key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
    }

    public void ok() {
        pressFormButton("Ok");
    }

    public void cancel() {
        pressFormButton("Cancel");
    }

    /**
     * What was printed to standard error since the last call, such as an exception the game caught.
     */
    public String takeErrors() {
        synchronized (errors) {
            String text = errors.toString();
            errors.reset();
            return text;
        }
    }

    /**
     * The texts on the last frame the game drew, joined by new lines.
     */
    public String shownText() {
        return String.join("\n", screenHolder().shownTexts());
    }

    /**
     * Whether the shown frame holds the text, whose words may be drawn one by one.
     */
    public boolean shows(String text) {
        return shownText().replace('\n', ' ').contains(text);
    }

    /**
     * Runs the game until the shown frame holds the text, whose words may be drawn one by one.
     */
    public void awaitText(String text) {
        await("the text " + text, () -> shows(text));
    }

    /**
     * Moves the pointer of the open menu, after closing a hint shown over it, or else of the shown
     * list, to the entry of this name and chooses it; a list's pointer turns back at its end.
     */
    public void choose(String name) {
        await("a drawn menu or list", () -> pointer() >= 0);
        if (get(RLightbox.class).isActive()) {
            key(KeyEvent.KEYCODE_DPAD_CENTER);
        }
        int key = KeyEvent.KEYCODE_DPAD_DOWN;
        boolean turned = false;
        for (int move = 0; !name.equals(pointed()); move++) {
            if (move == 40) {
                throw new AssertionError("no entry " + name + ", pointed: " + pointed());
            }
            int before = pointer();
            key(key);
            // At the end the scroller passes one row more, so the first key back may not move.
            if (pointer() == before && !turned) {
                key = key == KeyEvent.KEYCODE_DPAD_DOWN ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN;
                turned = true;
            } else {
                turned = pointer() == before;
            }
        }
        key(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /**
     * Writes the last frame the game drew as PNG.
     */
    public void shot(String path) throws IOException {
        screenHolder().writeFrame(path);
    }

    /**
     * Stops the game loop through ApplicationState, as the game's exit does, waits for the game to
     * close the application, then stops the stand-in.
     */
    @Override
    public void close() {
        try {
            get(ApplicationState.class).isWorking = false;
            await("the game to close", () -> get(RApplication.class).activity == null);
            run(50);
        } finally {
            System.setErr(standardError);
            server.stop();
            System.clearProperty("fendelix.server.host");
            System.clearProperty("fendelix.server.port");
        }
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    private void awaitReadyForInput() {
        awaitInputTaken();
        // Two more frames, unless a form stops drawing or the game closed: the frame that was
        // running may have read the state before it changed.
        int frame = screenHolder().postedFrames();
        await("the next frame", () -> screenHolder().postedFrames() > frame + 1 || shownForm() != null
                || get(RApplication.class).activity == null);
    }

    /**
     * The game reads input only while no request runs and the clicks delay has passed, and
     * flushes it once read.
     */
    private void awaitInputTaken() {
        RCanvas canvas = get(RCanvas.class);
        WteServerConnection connection = get(WteServerConnection.class);
        long delay = Math.max(get(RCanvasConfig.class).defaultClicksDelay,
                get(StorageHandler.class).get().applicationSettings.clicksDelay);
        await("the game to take input", () -> canvas.getKeyEvent() == null && canvas.getTouchEvent() == null
                && canvas.getDragEvent() == null && !isMakingRequest(connection)
                && System.currentTimeMillis() - canvasView.lastInputTime > delay);
    }

    /**
     * The game thread changes the connection's requests while this thread reads them: a read that
     * meets a change counts as busy.
     */
    private static boolean isMakingRequest(WteServerConnection connection) {
        try {
            return connection.isMakingRequest();
        } catch (ConcurrentModificationException ex) {
            return true;
        }
    }

    private void touch(long downTime, int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        canvasView.dispatchTouchEvent(event);
        event.recycle();
    }

    private ShadowGameSurfaceView.Screen screenHolder() {
        return ((ShadowGameSurfaceView) Shadow.extract(canvasView)).getScreen();
    }

    /**
     * The RTextForm layout the flipper shows, or null while it shows the canvas.
     */
    private ViewGroup shownForm() {
        View shown = flipper.getCurrentView();
        return shown instanceof ViewGroup && shown != canvasView.getParent() ? (ViewGroup) shown : null;
    }

    private void pressFormButton(String title) {
        await("a form", () -> shownForm() != null);
        List<Button> buttons = new ArrayList<>();
        collect(shownForm(), Button.class, buttons);
        for (Button button : buttons) {
            if (title.contentEquals(button.getText())) {
                button.performClick();
                await("the canvas", () -> shownForm() == null);
                return;
            }
        }
        throw new AssertionError("no button " + title);
    }

    private String pointed() {
        MenuHandler menus = get(MenuHandler.class);
        if (menus.isActive()) {
            return menus.getCurrentMenu().getCurrentName();
        }
        int index = pointer();
        return index >= 0 ? rows()[index].getName() : null;
    }

    /**
     * The pointer of the open menu, or of the shown list once drawn (its scroller moves by the
     * rows of its last drawing); -1 without either.
     */
    private int pointer() {
        MenuHandler menus = get(MenuHandler.class);
        if (menus.isActive()) {
            return menus.getCurrentMenu().getCurrentPointer();
        }
        if (!(screen() instanceof OldScrollableScreen)) {
            return -1;
        }
        RDataScroller scroller = (RDataScroller) read(screen(), OldScrollableScreen.class, "dataScroller");
        int index = scroller.getSelectedComponentIndex();
        return index < rows().length && ((Object[]) read(scroller, RDataScroller.class, "rows")).length > 0
                ? index : -1;
    }

    private RDrawableComponent[] rows() {
        return (RDrawableComponent[]) read(screen(), OldScrollableScreen.class, "components");
    }

    private static <T extends View> void collect(ViewGroup group, Class<T> type, List<T> found) {
        for (int index = 0; index < group.getChildCount(); index++) {
            View child = group.getChildAt(index);
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, type, found);
            }
        }
    }

    private static Object read(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
