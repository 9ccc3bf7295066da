/*
 * Checks how FormsHandler passes a text form's result on to the game: setForm shows the form's
 * layout in the ViewFlipper, a button click records the outcome, and update reports an accepted
 * form once. setUp wires an RApplication onto a Robolectric activity and stores it in the static
 * RPlatformHelper.application, giving each test a fresh flipper.
 */
package wte.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import regent3000.application.RApplication;
import regent3000.application.RPlatformHelper;
import regent3000.application.RTextForm;
import regent3000.application.canvas.RCanvas;
import regent3000.application.canvas.RCanvasConfig;

@RunWith(RobolectricTestRunner.class)
public class FormsHandlerTest {
    private ViewFlipper flipper;
    private FormsHandler formsHandler;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        flipper = new ViewFlipper(activity);
        RApplication application = new RApplication();
        application.set(activity, "1", new Paint(), new Handler(Looper.getMainLooper()), new View(activity), flipper);
        RPlatformHelper.application = application;
        formsHandler = new FormsHandler(new RCanvas(application, new RCanvasConfig(300, 3)));
    }

    /**
     * The form's layout holds its fields, then Ok, then Cancel.
     */
    private ViewGroup shownLayout() {
        return (ViewGroup) flipper.getChildAt(flipper.getChildCount() - 1);
    }

    @Test
    public void acceptedFormIsHandedOnOnceWithTheTypedText() {
        RTextForm form = new CommonForms().getForm((short) 3);
        formsHandler.setForm(form);
        // Before any button is pressed there is nothing to hand on.
        assertFalse(formsHandler.update());

        ((EditText) shownLayout().getChildAt(0)).setText("nick");
        ((EditText) shownLayout().getChildAt(1)).setText("Привет");
        // Child 2 follows the two fields, so it is Ok.
        shownLayout().getChildAt(2).performClick();

        // The accepted form is reported once with its typed text; the next update is false again.
        assertTrue(formsHandler.update());
        assertSame(form, formsHandler.getCurrentForm());
        assertEquals("nick", form.getFieldText(0));
        assertEquals("Привет", form.getFieldText(1));
        assertFalse(formsHandler.update());

        // After the server's answer the form is emptied for its next use.
        formsHandler.flushCurrentForm();
        assertEquals("", form.getFieldText(1));
    }

    @Test
    public void declinedFormIsNotHandedOn() {
        formsHandler.setForm(new RTextForm(4, "Номер страницы"));
        shownLayout().getChildAt(2).performClick();

        // After a decline, update stays false on every call.
        assertFalse(formsHandler.update());
        assertFalse(formsHandler.update());
    }
}
