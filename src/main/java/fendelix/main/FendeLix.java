/*
 * Hosts the game in an Android activity. On creation it inflates the layout and builds a
 * dependency container, then sets up the application object, images, logger, canvas and fonts, and
 * starts the game core on its own thread. Window focus, key presses and back presses are forwarded
 * to the canvas, which is assigned only inside configureAndRun. A Handler built here lets code
 * holding it switch the flipper's visible view, fill text fields or finish the activity, chosen by
 * message code. The other lifecycle callbacks only print their name and delegate to the
 * superclass.
 */
package fendelix.main;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import regent3000.application.RApplication;
import regent3000.application.RCanvasView;
import regent3000.application.RExternalActionsHandler;
import regent3000.application.RImage;
import regent3000.application.RPlatformHelper;
import regent3000.application.canvas.RCanvas;
import regent3000.container.RContainer;
import regent3000.container.RContainerException;
import regent3000.core.RList;
import regent3000.core.RRandomHelper;
import regent3000.logging.RLogger;

import wte.common.DrawingSettingsHandler;
import wte.common.GameCore;
import wte.init.ContainerConfigurator;
import wte.init.ImagesLoader;
import wte.init.SmilesLoader;

public class FendeLix extends AppCompatActivity {

    /**
     * Handed to the external actions handler once the container is configured.
     */
    private static final String UPDATE_CLIENT_URL = "http://client-update.example";

    /**
     * Created in configureAndRun only if still null, so an existing container is reused.
     */
    private RContainer container = null;
    /**
     * Taken from the container only after ContainerConfigurator.configure has run; the handler's
     * error path logs through it.
     */
    private RLogger logger;
    private ViewFlipper flipper;
    private RCanvas canvas;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        System.out.println("ON CREATE");
        super.onCreate(savedInstanceState);

        // Configuration errors are printed and not rethrown, so onCreate still returns normally;
        // the activity then finishes, as it cannot run without its canvas.
        try {
            configureAndRun();
        } catch (RContainerException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onStart() {
        System.out.println("ON START");
        super.onStart();
    }

    @Override
    public void onResume() {
        System.out.println("ON RESUME");
        super.onResume();
    }


    @Override
    public void onRestart() {
        System.out.println("ON RESTART");
        super.onRestart();
    }

    @Override
    public void onPause() {
        System.out.println("ON PAUSE");
        super.onPause();
    }

    @Override
    public void onStop() {
        System.out.println("ON STOP");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        System.out.println("ON DESTROY");
        super.onDestroy();
    }

    /**
     * The canvas is told about the focus change before the superclass handles it.
     */
    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        canvas.pauseOrResume(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        canvas.keyPressed(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The superclass is not called, so the default back behaviour does not run; the canvas alone
     * decides what back does.
     */
    @Override
    public void onBackPressed() {
        canvas.backPressed();
    }

    /**
     * Steps run in a fixed order. The application object is set up and published to
     * RPlatformHelper before images and smiles are loaded and the container is configured. The
     * canvas gets its view before the game core thread starts.
     */
    private void configureAndRun() throws RContainerException {
        setContentView(R.layout.wte_layout);

        flipper = findViewById(R.id.mainContainer);
        RCanvasView myCanvas = findViewById(R.id.myCanvas);
        View canvasContainer = findViewById(R.id.canvasContainer);

        Handler handler = createHandler();

        if (container == null) container = new RContainer();

        RApplication rApplication = container.get(RApplication.class);
        // A random integer below Integer.MAX_VALUE - 1 is turned into a decimal string for the
        // second argument.
        rApplication.set(this, RRandomHelper.getInt(Integer.MAX_VALUE - 1) + "",
                new Paint(), handler, canvasContainer, flipper);
        RPlatformHelper.application = rApplication;

        // RImage receives the generated drawable resource class before any image loader runs.
        RImage.rDrawable = R.drawable.class;
        ImagesLoader.createMainImages();
        ImagesLoader.createAbilitiesImages();
        ImagesLoader.createMenuImages();
        SmilesLoader.load();

        ContainerConfigurator.configure(container);

        logger = container.get(RLogger.class);

        container.get(RExternalActionsHandler.class).setUpdateClientUrl(UPDATE_CLIENT_URL);

        canvas = container.get(RCanvas.class);
        canvas.setCanvasView(myCanvas);

        container.get(DrawingSettingsHandler.class)
                .setFonts(R.dimen.normal_text_size, R.dimen.small_text_size);

        GameCore gameCore = container.get(GameCore.class);

        // The game core runs on its own thread, so onCreate returns without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                gameCore.start();
            }
        }).start();
    }

    /**
     * The Handler is built without an explicit Looper, so it uses the looper of the thread that
     * calls this method, here the one running onCreate.
     */
    private Handler createHandler() {
        return new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    if (msg.what == RApplication.handlerSetView) {
                        // Shows the flipper child that is the view passed in msg.obj; indexOfChild
                        // gives -1 if that view is not a child of the flipper.
                        flipper.setDisplayedChild(flipper.indexOfChild((View) msg.obj));
                    } else if (msg.what == RApplication.handlerSetTexts) {
                        //noinspection unchecked
                        RList<Object> data = (RList<Object>) msg.obj;
                        //noinspection unchecked
                        List<EditText> edittexts = (List<EditText>) data.get(0);
                        // Element 0 of msg.obj holds the EditText list and element 1 the String
                        // array, paired by index. The array must be at least as long as the list,
                        // or the loop throws and the catch below logs the error.
                        String[] text = (String[]) data.get(1);
                        for (int i = 0; i < edittexts.size(); i++) {
                            edittexts.get(i).setText(text[i]);
                        }
                    } else if (msg.what == RApplication.handlerExit) {
                        finish();
                    }
                } catch (Exception e) {
                    // Any exception, including a failed cast of msg.obj, is logged and not
                    // rethrown.
                    logger.log("Handler error: " + e.getMessage());
                    logger.log(e);
                }
                // The message is reported as handled even when its code matched no branch or
                // handling failed.
                return true;
            }
        });
    }
}
