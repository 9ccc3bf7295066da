/*
 * Builds a unit-creation request from four editable text options: owner, type, level and mastery,
 * with request keys o, t, l and sl. Selecting an option opens one shared text form preloaded with
 * its label and value, and acceptForm writes the result back to that option. Bottom button 1
 * validates all options and asks for confirmation, and bottom button 2 goes back. A confirmed
 * action sends "crun" with every option, and the reply only shows a message.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.application.RTextForm;
import regent3000.core.RNumberParser;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.user.UserDataChecker;

public class UnitCreationScreen extends OldScrollableScreen {

    private static final short CREATE_UNIT_ACTION_TYPE = 1;

    /**
     * One form is reused for every option. Its label and text are reset in select before it is
     * shown.
     */
    private final RTextForm unitValueForm = new RTextForm(30, "");
    /**
     * Set by select. acceptForm writes into it, so a form must only be accepted after an option
     * was selected.
     */
    private UnitCreationOption selectedOption;
    private UnitCreationOption[] options;

    public UnitCreationScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short setType, Object argument) {

        if (setType == 1) {
            // Type and level start at "0", which the validation rejects, so both must be edited
            // before creation is offered.
            options = new UnitCreationOption[4];
            options[0] = new UnitCreationOption("Владелец", "o", "");
            options[1] = new UnitCreationOption("Тип", "t", "0");
            options[2] = new UnitCreationOption("Уровень", "l", "0");
            options[3] = new UnitCreationOption("Мастерство", "sl", "0");

            // The options are also the drawn rows, each showing its name and current value.
            setComponents(options);
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {

        if (requestType == "crun") {
            infoBox.setInfo("Успешно сделано");
        }

    }

    @Override
    public void handleClickedBottomButton(short button) {
        // Button 1 never sends directly. It only shows an error or a confirmation, and the request
        // goes out from handleConfirmedAction.
        if (button == 1) {

            if (valuesAreIncorrect()) {
                infoBox.setInfo("Недопустимое значение");
            } else {
                infoBox.setConfirmation("Создать юнита", CREATE_UNIT_ACTION_TYPE);
            }

        } else if (button == 2) {
            screensHandler.goBack();
        }
    }

    @Override
    public void acceptForm(RTextForm form) {
        if (form == unitValueForm) {
            // The text is stored as typed and is checked only when button 1 is pressed.
            selectedOption.value = form.getFieldText(0);
        }
    }

    @Override
    public void handleConfirmedAction(short actionType) {
        if (actionType == CREATE_UNIT_ACTION_TYPE) {

            RequestParams parameters = new RequestParams("crun");
            // Every option is sent in array order under its request key, with its value as a
            // string.
            for(int i = 0; i < options.length; i++) {

                UnitCreationOption option = options[i];

                // Branching is by display name, so the owner label here, in set and in
                // valuesAreIncorrect must stay identical. The owner value alone goes through
                // encodeAndAdd.
                if (option.name.equals("Владелец")) {
                    parameters.encodeAndAdd(option.requestParamName, option.value);
                } else {
                    parameters.add(option.requestParamName, option.value);
                }
            }

            serverConnection.sendRequest(parameters);
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Создать юнита", false);
    }

    @Override
    protected void select(int index, String name) {
        selectedOption = options[index];
        unitValueForm.setLabelText(0, selectedOption.name);
        unitValueForm.setFieldText(0, selectedOption.value);
        formsHandler.setForm(unitValueForm);
    }

    /**
     * Returns true at the first option that fails. The owner must pass
     * UserDataChecker.isIncorrectNick, type and level must parse above 0, and mastery must parse
     * to 0 or more. For example, level "0" gives 0 <= 0 and returns true.
     */
    private boolean valuesAreIncorrect() {

        for(int i = 0; i < options.length; i++) {

            UnitCreationOption option = options[i];

            if (option.name.equals("Владелец")) {
                if (UserDataChecker.isIncorrectNick(option.value)) {
                    return true;
                }
            } else if (option.name.equals("Тип") ||
                       option.name.equals("Уровень")) {
                if (RNumberParser.parseInt(option.value) <= 0) {
                    return true;
                }
            } else if (option.name.equals("Мастерство")) {
                if (RNumberParser.parseInt(option.value) < 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A drawable row that also holds the option's editable value and its request key.
     */
    private class UnitCreationOption extends RDrawableComponent {

        public final String name;
        public final String requestParamName;
        public String value;

        public UnitCreationOption(String name, String requestParamName, String value) {
            this.name = name;
            this.requestParamName = requestParamName;
            this.value = value;
        }

        @Override
        public void addElements(RElementsList elementsList, RGraphics graphics, RDrawingSettings settings) {
            elementsList.addLabeledString(name, value);
        }
    }

}
