package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.component.RDrawableComponent;

import wte.header.HeaderConfig;
import wte.screen.ConfirmScreenConfig;
import wte.screen.ScreenContext;

/**
 * Shows components and returns the one chosen to the screen described by confirmScreenConfig. The
 * single-choice partner of MultiSelectFromListScreen.
 */
public class SelectFromListScreen extends OldScrollableScreen {

    private static final short CONFIRM_ACTION_TYPE = 1;

    private RDrawableComponent[] components = new RDrawableComponent[0];
    private ConfirmScreenConfig confirmScreenConfig;
    private String headerText = "";
    private String confirmationText;

    private RDrawableComponent selectedComponent;

    public SelectFromListScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short type, Object parametersObject) {
        RList parameters = (RList) parametersObject;
        // Parameter layout: components, return config, header, confirmation text.
        if (type == 1) {
            components = (RDrawableComponent[]) parameters.get(0);
            confirmScreenConfig = (ConfirmScreenConfig) parameters.get(1);
            headerText = (String) parameters.get(2);
            confirmationText = (String) parameters.get(3);
            selectedComponent = null;

            setComponents(components);
        }
    }

    @Override
    public void handleConfirmedAction(short type) {
        if (type == CONFIRM_ACTION_TYPE) {
            selectIsConfirmed();
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig(headerText, false);
    }

    @Override
    protected void select(int index, String componentName) {
        selectedComponent = components[index];

        // An empty confirmation text skips the dialog and returns the choice at once.
        if (confirmationText.equals("")) {
            selectIsConfirmed();
        } else {
            infoBox.setConfirmation(confirmationText, CONFIRM_ACTION_TYPE);
        }
    }

    private void selectIsConfirmed() {
        // Callers hand over a fresh config, so the appended choice is the receiver's
        // parameters.get(0).
        confirmScreenConfig.parameters.add(selectedComponent);
        screensHandler.set(confirmScreenConfig);
    }

}
