/*
 * Shows a list where several entries can be picked and returns the chosen ones to the screen that
 * opened it. Each given component is wrapped in an RSelectionComponent that draws the given
 * selected or unselected image and starts in the given state. A tap toggles one entry, and bottom
 * button 3 toggles all of them. Button 1 confirms, asking first if confirmationText is not empty.
 * On confirmation the base components of the selected entries are added to the caller's
 * ConfirmScreenConfig parameters, and control passes to that screen.
 */
package wte.screens;

import regent3000.application.RImage;
import regent3000.core.RList;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.component.RDrawabableComponentsHelper;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RSelectionComponent;

import wte.header.HeaderConfig;
import wte.screen.ConfirmScreenConfig;
import wte.screen.ScreenContext;

public class MultiSelectFromListScreen extends OldScrollableScreen {

    private static final short CONFIRM_ACTION_TYPE = 1;

    private RSelectionComponent[] selectableComponents;
    private ConfirmScreenConfig confirmScreenConfig;
    private String headerText, confirmationText;

    public MultiSelectFromListScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short type, Object parametersObject) {
        RList parameters = (RList)parametersObject;
        if (type == 1) {
            // Seven entries are expected in this order: components, callback config, header,
            // confirmation text, initial selection flags, selected image and unselected image. The
            // selection flags array must be at least as long as components.
            RDrawableComponent[] components = (RDrawableComponent[]) parameters.get(0);
            confirmScreenConfig = (ConfirmScreenConfig) parameters.get(1);
            headerText = (String) parameters.get(2);
            confirmationText = (String) parameters.get(3);
            boolean[] selectionStates = (boolean[]) parameters.get(4);
            RImage selectedImage = (RImage) parameters.get(5);
            RImage unselectedImage = (RImage) parameters.get(6);
            selectableComponents = new RSelectionComponent[components.length];
            for (int i = 0; i < components.length; i++) {
                selectableComponents[i] =
                        new RSelectionComponent(selectedImage, unselectedImage, components[i]);
                selectableComponents[i].isSelected = selectionStates[i];
            }
            setComponents(selectableComponents);
        }
    }

    @Override
    public void handleClickedBottomButton(short type) {
        if (type == 1) {
            // An empty confirmationText skips the dialog and returns the selection immediately.
            if (confirmationText.equals("")) {
                selectIsConfirmed();
            } else {
                infoBox.setConfirmation(
                        confirmationText, CONFIRM_ACTION_TYPE);
            }
        } else if (type == 3) {
            selectAll();
        } else super.handleClickedBottomButton(type);
    }

    @Override
    public void handleConfirmedAction(short type) {
        if (type == CONFIRM_ACTION_TYPE) {
            selectIsConfirmed();
        }
    }

    @Override
    public ROldBottomButtonTexts getBottomButtonTexts() {
        ROldBottomButtonTexts texts = super.getBottomButtonTexts();
        texts.left = "Подтвердить";
        texts.central = "Выделить все";
        return texts;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig(headerText, false);
    }

    @Override
    protected void select(int index, String componentName) {
        selectableComponents[index].toggleSelected();
    }

    private void selectAll() {
        // If every entry is already selected, all are cleared. Otherwise all are selected, so with
        // 3 entries and one unselected the result is 3 selected. An empty list stays unchanged.
        boolean allComponentsSelected = true;
        for (int i = 0; i < selectableComponents.length; i++) {
            if (!selectableComponents[i].isSelected) {
                allComponentsSelected = false;
                break;
            }
        }
        for (int i = 0; i < selectableComponents.length; i++) {
            selectableComponents[i].isSelected = !allComponentsSelected;
        }
    }

    private void selectIsConfirmed() {
        RList selectedComponents = new RList();
        // Selected entries keep their list order, and the unwrapped base components are returned
        // rather than the selection wrappers.
        for (int i = 0; i < selectableComponents.length; i++) {
            if (selectableComponents[i].isSelected) {
                selectedComponents.add(selectableComponents[i].baseComponent);
            }
        }
        RDrawableComponent[] selectedComponentsArray =
                RDrawabableComponentsHelper.toArray(selectedComponents);
        // The array is appended after the caller's own parameters, so the caller reads it at the
        // next position of its parameter list.
        confirmScreenConfig.parameters.add(selectedComponentsArray);
        screensHandler.set(confirmScreenConfig);
    }

}
