/*
 * Shows the details of one Payment given through set type 1 and lets a user of type 2 confirm or
 * reject it while it is still pending (status 0). Confirming or rejecting first asks for a sum,
 * then sends "acpa" or "rejp". The reply updates that same Payment object and returns to the
 * previous screen. isConfirmation and savedSum carry the choice from the menu through the form to
 * the reply. The menu can also open the shared message form for the payer or ask to delete the
 * payment.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.menu.RMenu;

import wte.common.Colors;
import wte.common.RDateTimeFormatter;
import wte.common_actions.SendMessageAction;
import wte.header.HeaderConfig;
import wte.payment.Payment;
import wte.screen.GameScreen;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class PaymentInfoScreen extends GameScreen {

    private static final short DELETE_PAYMENT_ACTION_TYPE = 1;
    /**
     * Indexed by payment.status: 0 created, 1 confirmed, 2 rejected. handleServerResponse writes 1
     * or 2 to match these entries.
     */
    private static final String[] PAYMENT_STATUSES = {"Создан", "Подтверждён", "Отклонён"};

    private final SendMessageAction sendMessageAction;
    private final RMenu paymentMenu;
    private final RTextForm sumForm;

    private Payment payment;
    /**
     * Set when "Подтвердить" or "Отклонить" is chosen; it then selects the request type in
     * acceptForm and how the reply is read.
     */
    private boolean isConfirmation;
    /**
     * The typed sum is kept until the reply arrives and is only then copied into payment.rubles.
     */
    private int savedSum;

    public PaymentInfoScreen(ScreenContext screenContext, SendMessageAction sendMessageAction) {
        super(screenContext);

        this.sendMessageAction = sendMessageAction;

        String[] paymentMenuTitles = new String[]{"Подтвердить", "Отклонить", "Написать", "Удалить"};
        paymentMenu = menuHandler.createMenu(paymentMenuTitles);
        sumForm = new RTextForm(10, "Сумма платежа");
    }

    @Override
    public void set(short action, Object object) {
        // The cast runs before the switch, so every action needs an RList or null; action 1
        // expects the Payment at index 0.
        RList list = (RList) object;

        switch (action) {
        case 1:
            payment = (Payment) list.get(0);
            break;
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String messageTypeName) {
        if (messageTypeName == "acpa" || messageTypeName == "rejp") {
            payment.rubles = savedSum;
            // Only a confirmation reply carries a short with the credited coins; for a rejection
            // nothing is read and coins become 0.
            payment.coins = isConfirmation ? responseData.getShort() : 0;
            payment.status = isConfirmation ? 1 : 2;
            // The current user's name is recorded as the one who confirmed or rejected, shown in
            // the last row of draw.
            payment.adminName = gameState.userName;

            screensHandler.goBack();
        }
    }

    @Override
    public void draw(RGraphics graphics, RDrawingSettings drawingSettings, int y) {
        int padding = drawingSettings.padding;

        graphics.setColor(Colors.TEXT);

        // The status is used as an array index, so it must be 0, 1 or 2 when drawing.
        String statusText = PAYMENT_STATUSES[payment.status];
        graphics.drawString("Статус: " + statusText, padding, y);

        y += drawingSettings.rowHeight;
        graphics.drawString("Сумма: " + payment.sumString, padding, y);

        y += drawingSettings.rowHeight;
        graphics.drawString("Кошелёк: " + payment.walletName, padding, y);

        y += drawingSettings.rowHeight;
        graphics.drawString("Дата и время: " + payment.date, padding, y);

        y += drawingSettings.rowHeight;
        graphics.drawString("Плательщик: " + payment.creatorName, padding, y);

        y += drawingSettings.rowHeight;
        graphics.drawString("Получатель: " + payment.targetName, padding, y);

        y += drawingSettings.rowHeight;
        graphics.drawString("Зачисленная сумма: " + payment.rubles + "руб.", padding, y);

        y += drawingSettings.rowHeight;
        graphics.drawString("Зачисленные монеты: " + payment.coins, padding, y);

        y += drawingSettings.rowHeight;
        graphics.drawString("Дата регистрации: " + RDateTimeFormatter.format(payment.dateTime, true, false), padding, y);

        y += drawingSettings.rowHeight;
        graphics.drawString("Подтверждение: " + payment.adminName, padding, y);
    }

    @Override
    public void handleClickedBottomButton(short buttonType) {
        if (buttonType == 1) {
            // Users who may modify the payment get the full menu; everyone else goes straight to
            // the delete confirmation.
            if (canModifyPayment()) {
                menuHandler.setMenu(paymentMenu);
            } else {
                infoBox.setConfirmation("Удалить", DELETE_PAYMENT_ACTION_TYPE);
            }
        } else if (buttonType == 2) {
            screensHandler.goBack();
        }
    }

    @Override
    public void acceptForm(RTextForm textForm) {
        if (textForm == sumForm) {
            savedSum = sumForm.getFieldInt(0);

            // The same form and request shape serve both outcomes; only the request type name
            // differs, chosen by isConfirmation.
            String requestTypeName = isConfirmation ?
                    "acpa" :
                    "rejp";
            RequestParams requestParams = new RequestParams(requestTypeName);
            requestParams.add("id", payment.id);
            requestParams.add("sum", savedSum);
            serverConnection.sendRequest(requestParams);
        } else if (commonForms.is(textForm, (short) 3)) {
            sendMessageAction.execute(textForm);
        }
    }

    @Override
    public void handleConfirmedAction(short actionType) {
        if (actionType == DELETE_PAYMENT_ACTION_TYPE) {
            // Deletion sends no request from here; the payment id goes in an RList through
            // screensHandler.set.
            RList parameters = new RList(1);
            parameters.add(payment.id);

            screensHandler.set((short) 63, (short) -1, parameters, false);
        }
    }

    @Override
    public void handleSelectInMenu(RMenu menu, String title) {
        if (menu == paymentMenu) {
            if (title.equals("Подтвердить") || title.equals("Отклонить")) {
                isConfirmation = title.equals("Подтвердить");

                // The sum field starts with the payment's own sum text, so accepting it unchanged
                // sends that amount.
                sumForm.setFieldText(0, payment.sumString);
                formsHandler.setForm(sumForm);
            } else if (title.equals("Написать")) {
                RTextForm sendMessageForm = commonForms.getForm((short) 3);
                sendMessageForm.setFieldText(0, payment.creatorName);
                formsHandler.setForm(sendMessageForm);
            } else if (title.equals("Удалить")) {
                infoBox.setConfirmation("Удалить", DELETE_PAYMENT_ACTION_TYPE);
            }
        }
    }

    @Override
    public ROldBottomButtonTexts getBottomButtonTexts() {
        ROldBottomButtonTexts bottomButtonTexts = new ROldBottomButtonTexts();

        // The left label is "Меню" for type 2 users on a pending payment, "Удалить" for other
        // users on a pending payment, and empty once the payment is confirmed or rejected.
        boolean canBeDeleted = payment.status == 0;

        bottomButtonTexts.left = canModifyPayment() ?
                "Меню" :
                canBeDeleted ? ("Удалить") : ("");
        bottomButtonTexts.right = "Назад";

        return bottomButtonTexts;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Информация о платеже", false);
    }

    private boolean canModifyPayment() {
        // Both the user type and a pending status are needed; a payment that is confirmed or
        // rejected can't be changed from this screen.
        return gameState.hasUserType(2) && payment.status == 0;
    }

    @Override
    public RBottomButtonsState getBottomButtonsState() {
        return null;
    }
}
