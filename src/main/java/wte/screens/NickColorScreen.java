/*
 * Lets the user choose a nick colour as red, green and blue values and buy it with coins. Choosing
 * a channel row opens a numeric form, and acceptForm clamps the typed value into that channel and
 * rebuilds the preview colour. The action row asks for confirmation. On confirmation the screen
 * checks the coin balance and then sends "chnc" with the colour as hex. The reply sets the new
 * coin balance.
 */
package wte.screens;

import regent3000.application.RColor;
import regent3000.application.RGraphics;
import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RColoredStringComponent;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Colors;
import wte.common.GameMath;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class NickColorScreen extends OldScrollableScreen {

    /**
     * Passed to infoBox.setConfirmation and matched again in handleConfirmedAction, so both places
     * must use this same value.
     */
    private static final short CHANGE_NICK_COLOR_ACTION_TYPE = 1;

    private final RTextForm colorValueForm;
    private final ColorComponent redColor, greenColor, blueColor;
    private final RColoredStringComponent resultColorComponent;
    /**
     * The row order matters: select uses the scroller's index directly into this array, so the
     * array must stay in the order given to setComponents.
     */
    private final RDrawableComponent[] components;

    /**
     * Set by select just before the form opens, and written by acceptForm; it stays null until a
     * colour row has been chosen.
     */
    private ColorComponent selectedColor;
    private int cost;

    public NickColorScreen(ScreenContext screenContext) {
        super(screenContext);

        colorValueForm = new RTextForm(3, "");

        redColor = new ColorComponent("Красный");
        greenColor = new ColorComponent("Зелёный");
        blueColor = new ColorComponent("Синий");
        // The preview starts as 0,0,0 because every ColorComponent value starts at 0.
        resultColorComponent = new RColoredStringComponent("Итоговый цвет",
                new RColor(redColor.value, greenColor.value, blueColor.value));

        // Five rows: three colour channels, the purchase action and the preview. The preview row
        // matches no name in select, so choosing it does nothing.
        components = new RDrawableComponent[5];
        components[0] = redColor;
        components[1] = greenColor;
        components[2] = blueColor;
        components[3] = new RColoredStringComponent("Изменить цвет ника", Colors.SELECTED_ROW);
        components[4] = resultColorComponent;
    }

    @Override
    public void set(short setType, Object object) {
        // The cast runs before the switch, so every set type needs an RList or null. Set type 1 reads
        // the price as an int at index 0.
        RList list = (RList) object;

        switch (setType) {
        case 1:
            // The price is shown in the confirmation text and checked against coinsOfEast before
            // any request is sent.
            cost = list.getInt(0);
            setComponents(components);
            break;
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {
        if (requestType == "chnc") {
            // The server replies with the new balance as a short, which replaces the local value.
            gameState.coinsOfEast = responseData.getShort();
            infoBox.setInfo("Успешно сделано");
        }
    }

    @Override
    public void acceptForm(RTextForm form) {
        if (form == this.colorValueForm) {
            // Values outside 0..255 are clamped rather than rejected: 300 becomes 255, and -5
            // becomes 0.
            int value = this.colorValueForm.getFieldInt(0);

            if (value < 0) {
                value = 0;
            }

            if (value > 255) {
                value = 255;
            }

            selectedColor.value = value;
            // A new RColor is built from all three channels after each edit, so the preview
            // matches the current values.
            resultColorComponent.color = new RColor(redColor.value, greenColor.value, blueColor.value);
        }
    }

    @Override
    public void handleConfirmedAction(short actionType) {
        switch (actionType) {
        case CHANGE_NICK_COLOR_ACTION_TYPE:
            // This local check stops the request when the known balance is below the price; in
            // that case only the info message appears.
            if (gameState.coinsOfEast < cost) {
                infoBox.setInfo("Недостаточно монет Востока");
                return;
            }

            RequestParams requestParams = new RequestParams("chnc");
            // The colour is sent as the GameMath.toHex outputs of red, green and blue joined in
            // that order.
            requestParams.add("c", GameMath.toHex(redColor.value) + GameMath.toHex(greenColor.value) + GameMath.toHex(
                    blueColor.value));
            serverConnection.sendRequest(requestParams);
            break;
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Лавка Востока", true);
    }

    @Override
    protected void select(int index, String title) {
        RDrawableComponent component = components[index];
        String name = component.getName();

        // Rows are identified by their display name, so these strings must match the
        // ColorComponent names and the action row text.
        if (name.equals("Красный") || name.equals("Зелёный") || name.equals("Синий")) {
            selectedColor = (ColorComponent) component;
            colorValueForm.setLabelText(0, name);
            colorValueForm.setFieldValue(0, selectedColor.value);
            formsHandler.setForm(this.colorValueForm);
        } else if (name.equals("Изменить цвет ника")) {
            // For example, values 255, 0, 0 and a cost of 50 give "Изменить цвет ника на 255,0,0
            // за 50 :east ".
            String text = "Изменить цвет ника на " + redColor.value + "," + greenColor.value + "," + blueColor.value +
                    " за " + cost + " :east ";

            infoBox.setConfirmation(text, CHANGE_NICK_COLOR_ACTION_TYPE);
        }
    }

    /**
     * A list row that draws its name, padding and its value labeled "(0-255)"; value is public
     * because acceptForm writes to it directly.
     */
    private class ColorComponent extends RDrawableComponent {

        public int value = 0;
        private final String name;

        public ColorComponent(String name) {
            this.name = name;
        }

        @Override
        public void addElements(RElementsList list, RGraphics graphics, RDrawingSettings drawingSettings) {
            list.addString(name);
            list.addSpacePadding();
            list.addLabeledInt("(0-255)", value);
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
