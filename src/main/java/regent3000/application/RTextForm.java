/*
 * Shows an Android text-entry form with one EditText per label plus Ok and Cancel buttons. Each
 * field's text, label and maximum length are kept in parallel arrays indexed by field number.
 * set() builds the views on the UI thread once per application activityId, and afterwards only
 * shows them again; showLayout passes the views and the stored texts to the application's
 * handlers. The stored texts and the live EditText contents are separate: getters and setters work
 * on the stored copy, and refreshFieldTexts copies the live contents into it. The Ok and Cancel
 * listeners write one status shared by all forms, and getStatus reports a result only once.
 */
package regent3000.application;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

import regent3000.core.RList;
import regent3000.core.RNumberParser;

public class RTextForm {
    /**
     * Maximum input length per field, applied as the only input filter of each EditText.
     */
    private final int[] sizes;
    /**
     * Hint text per field; this is the constructor's own array, which setLabelText writes into.
     */
    private final String[] labels;
    /**
     * Stored field texts, one per entry of sizes; these, not the EditTexts, are what getFieldText
     * returns.
     */
    private final String[] texts;
    /**
     * Null until the first build; the view at index i belongs to field i.
     */
    private ArrayList<EditText> textFieldList;
    private static final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    private LinearLayout linearLayout;
    /**
     * Static, so every form shares one result: the Ok and Cancel listeners write it and getStatus
     * consumes it.
     */
    private static short status;
    /**
     * Set to the application's activityId when the views are built; a mismatch with the
     * application's current id means the views must be built again.
     */
    private String activityId;

    public RTextForm(int maxTextFieldSize, String textFieldLabel) {
        this(new int[]{maxTextFieldSize}, new String[]{textFieldLabel});
    }

    /**
     * labels and maxTextFieldSizes need the same length, because texts is sized from the sizes and
     * the build indexes both arrays with one counter.
     */
    public RTextForm(int[] maxTextFieldSizes, String[] textFieldLabels) {
        activityId = "";
        sizes = maxTextFieldSizes;
        labels = textFieldLabels;
        texts = new String[maxTextFieldSizes.length];

        for(int i = 0; i < texts.length; i++) {
            texts[i] = "";
        }
    }

    /**
     * All view work is posted to the UI thread, so the form appears only after the posted task
     * runs. The build path is taken when the views were built for another activity or were never
     * built.
     */
    public void set() {
        RApplication application = RPlatformHelper.application;

        if(!application.activityId.equals(activityId)) {
            application.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                            // A second set() posted before this build ran finds the views built.
                            if(activityId.equals(application.activityId)) {
                                showLayout();
                                return;
                            }

                            // The old views' contents are saved to texts before textFieldList is
                            // replaced, so text typed in the previous activity is kept.
                            if(!activityId.equals(""))
                                refreshFieldTexts();

                            activityId = application.activityId;
                            textFieldList = new ArrayList<EditText>();
                            linearLayout = new LinearLayout(application.activity);
                            linearLayout.setLayoutParams(layoutParams);
                            linearLayout.setOrientation(LinearLayout.VERTICAL);

                            // Fields are added in index order, so field i is child i and the two
                            // buttons come last.
                            for (int i = 0; i < labels.length; i++) {
                                EditText textField = createField(labels[i], sizes[i]);
                                textFieldList.add(textField);
                                linearLayout.addView(textField);
                            }

                            linearLayout.addView(createOkButton());
                            linearLayout.addView(createCancelButton());

                            application.addView(linearLayout);

                            showLayout();
                        }
            });
        } else {
            // The hints are set on the views, which only the UI thread may touch.
            application.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLayout();
                }
            });
        }
    }

    /**
     * Needs the views to exist; copies the live text of each EditText into texts so the getters
     * see what was typed.
     */
    public void refreshFieldTexts() {
        for(int i = 0; i < texts.length; i++) {
            texts[i] = textFieldList.get(i).getText().toString();
        }
    }

    public String getFieldText(int id) {
        if(id >= 0 && id < texts.length) {
            return texts[id];
        }

        return "";
    }

    public int getFieldInt(int id) {
        // Parses the stored text, so refreshFieldTexts must run first for this to reflect current
        // input.
        return RNumberParser.parseInt(getFieldText(id), 0);
    }

    public String getLabelText(int id) {
        if(id >= 0 && id < labels.length) {
            return labels[id];
        }

        return "";
    }

    /**
     * A finished result is returned once: reading ACCEPTED or DECLINED resets the shared status to
     * NONE, so the next call returns NONE until a button is pressed again.
     */
    public short getStatus() {
        short s = status;

        if(s == RTextFormStatus.ACCEPTED || s == RTextFormStatus.DECLINED) {
            status = RTextFormStatus.NONE;
        }

        return s;
    }

    /**
     * The text goes only into texts, not into the EditText.
     */
    public void set(int field, String labelText, String fieldText, int maxSize) {
        setLabelText(field, labelText);
        setFieldSize(field, maxSize);
        setFieldText(field, fieldText);
    }

    public void setLabelText(int field, String labelText) {
        if(field >= 0 && field < labels.length) {
            labels[field] = labelText;
        }
    }

    public void setFieldValue(int field, int value) {
        // Stores the decimal form, so 42 becomes "42".
        setFieldText(field, value + "");
    }

    public void setFieldText(int field, String fieldText) {
        if(field >= 0 && field < texts.length) {
            texts[field] = fieldText;
        }
    }

    public void setFieldSize(int field, int maxSize) {
        if(field >= 0 && field < sizes.length) {
            sizes[field] = maxSize;
            // Before the first build the size waits in sizes, which the build reads.
            if(textFieldList != null) {
                setMaxSize(textFieldList.get(field), maxSize);
            }
        }
    }

    /**
     * Empties only the stored copies and leaves the EditTexts as they are.
     */
    public void flushFieldsText() {
        for(int i = 0; i < texts.length; i++) {
            texts[i] = "";
        }
    }

    /**
     * Runs on the UI thread. It sends the views with the stored texts to handlerSetTexts, then
     * refreshes each hint from labels so that setLabelText changes show, then sends the layout to
     * handlerSetView.
     */
    private void showLayout() {
        RList formData = new RList(2);
        formData.add(textFieldList);
        formData.add(texts);
        RPlatformHelper.application.sendMessageToHandler(RApplication.handlerSetTexts, formData);

        for(int i = 0; i < textFieldList.size(); i++) {
            textFieldList.get(i).setHint(labels[i]);
        }

        RPlatformHelper.application.sendMessageToHandler(RApplication.handlerSetView, linearLayout);
    }

    private static EditText createField(String label, int maxSize) {
        EditText textField = new EditText(RPlatformHelper.application.activity);
        textField.setHint(label);
        setMaxSize(textField, maxSize);
        return textField;
    }

    /**
     * Replaces all of the field's input filters with one LengthFilter, so any other filter on it
     * is dropped.
     */
    private static void setMaxSize(EditText textField, int maxSize) {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxSize);
        textField.setFilters(filters);
    }

    private static Button createOkButton() {
        return createButton("Ok", okButtonListener);
    }

    private static Button createCancelButton() {
        return createButton("Cancel", cancelButtonListener);
    }

    private static Button createButton(String title, View.OnClickListener listener) {
        Button button = new Button(RPlatformHelper.application.activity);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setText(title);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Static and shared by all forms: it hides the keyboard, records the result in the shared
     * status, then calls setCanvas on the application.
     */
    private static View.OnClickListener okButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(final View button) {
            hideKeyboard(button);
            status = RTextFormStatus.ACCEPTED;
            RPlatformHelper.application.setCanvas();
        }
    };

    private static View.OnClickListener cancelButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(final View button) {
            hideKeyboard(button);
            status = RTextFormStatus.DECLINED;
            RPlatformHelper.application.setCanvas();
        }
    };

    /**
     * Failures are printed and swallowed, so the listener still records its status.
     */
    private static void hideKeyboard(View view) {
        try {
            InputMethodManager inputMgr = (InputMethodManager) RPlatformHelper.application.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
