package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.core.RNumberParser;
import regent3000.drawing.component.RColoredStringComponent;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RLabeledStringComponent;
import regent3000.drawing.component.RStringComponent;

import wte.common.Colors;
import wte.header.HeaderConfig;
import wte.screen.ConfirmScreenConfig;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.user.UserDataChecker;

/**
 * Form for registering a payment the user has made: the wallet paid to, the sum, the payment
 * date and the player to credit. The values are sent in a "regp" request to the game's own
 * server, which confirms or rejects the payment later (see PaymentInfoScreen).
 */
public class RegisterPaymentScreen extends OldScrollableScreen {

    private static final short REGISTER_PAYMENT_ACTION_TYPE = 1;
    private static final short SELECTED_WALLET_SCREEN_SET_TYPE = -1;

    private static final String WALLET_STR = "Кошелёк";
    private static final String SUM_STR = "Сумма платежа";
    private static final String DATE_STR = "Дата платежа";
    private static final String TARGET_STR = "Получатель";
    private static final String REGISTER_STR = "Зарегистрировать платёж";

    private final RTextForm valueForm = new RTextForm(30, "");

    private final RLabeledStringComponent walletRow = new RLabeledStringComponent(WALLET_STR, "");
    private final RLabeledStringComponent sumRow = new RLabeledStringComponent(SUM_STR, "");
    private final RLabeledStringComponent dateRow = new RLabeledStringComponent(DATE_STR, "");
    private final RLabeledStringComponent targetRow = new RLabeledStringComponent(TARGET_STR, "");

    /**
     * Rows are picked by their names, so the labels double as keys in select.
     */
    private final RDrawableComponent[] components = new RDrawableComponent[] {
            walletRow, sumRow, dateRow, targetRow,
            new RColoredStringComponent(REGISTER_STR, Colors.SELECTED_ROW)};

    private String[] walletNames = new String[0];
    private RLabeledStringComponent selectedRow;

    public RegisterPaymentScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short setType, Object params) {
        RList paramsList = (RList) params;

        if (setType == 1) {
            // Set type 1 takes the wallet names. A new form starts with the first wallet and the
            // user as the one to credit.
            walletNames = (String[]) paramsList.get(0);
            walletRow.value = walletNames.length > 0 ? walletNames[0] : "";
            sumRow.value = "";
            dateRow.value = "";
            targetRow.value = gameState.userName;

            setComponents(components);
        } else if (setType == SELECTED_WALLET_SCREEN_SET_TYPE) {
            // The selection screen returns the chosen wallet first.
            walletRow.value = ((RDrawableComponent) paramsList.get(0)).getName();
        }
    }

    @Override
    public void handleServerResponse(ResponseData responseData, String requestType) {
        if (requestType == "regp") {
            infoBox.setInfo("Успешно сделано");
        }
    }

    @Override
    public void acceptForm(RTextForm form) {
        if (form == valueForm) {
            // selectedRow is set in select before the form is shown. Values are checked only when
            // the payment is registered.
            selectedRow.value = valueForm.getFieldText(0);
        }
    }

    @Override
    public void handleConfirmedAction(short actionType) {
        if (actionType == REGISTER_PAYMENT_ACTION_TYPE) {
            RequestParams params = new RequestParams("regp");
            params.encodeAndAdd("w", walletRow.value);
            params.add("sum", RNumberParser.parseInt(sumRow.value, 0));
            params.encodeAndAdd("d", dateRow.value);
            params.encodeAndAdd("n", targetRow.value);
            serverConnection.sendRequest(params);
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig(REGISTER_STR, false);
    }

    @Override
    protected void select(int index, String name) {
        if (name.equals(WALLET_STR)) {
            RDrawableComponent[] wallets = new RDrawableComponent[walletNames.length];
            for (int i = 0; i < wallets.length; i++) {
                wallets[i] = new RStringComponent(walletNames[i]);
            }

            RList params = new RList(4);
            params.add(wallets);
            params.add(new ConfirmScreenConfig((short) 65, SELECTED_WALLET_SCREEN_SET_TYPE));
            params.add("Выберите кошелёк");
            params.add("");
            screensHandler.set((short) 66, (short) 1, params, true);
        } else if (name.equals(REGISTER_STR)) {
            if (valuesAreIncorrect()) {
                infoBox.setInfo("Недопустимое значение");
            } else {
                infoBox.setConfirmation(REGISTER_STR + " на сумму " + sumRow.value + " в кошелёк "
                        + walletRow.value, REGISTER_PAYMENT_ACTION_TYPE);
            }
        } else {
            selectedRow = (RLabeledStringComponent) components[index];
            valueForm.setLabelText(0, name);
            valueForm.setFieldText(0, selectedRow.value);
            formsHandler.setForm(valueForm);
        }
    }

    /**
     * A wallet, a positive sum, a date and a valid nick to credit are all needed.
     */
    private boolean valuesAreIncorrect() {
        return walletRow.value.equals("")
                || RNumberParser.parseInt(sumRow.value, 0) <= 0
                || dateRow.value.equals("")
                || UserDataChecker.isIncorrectNick(targetRow.value);
    }

}
