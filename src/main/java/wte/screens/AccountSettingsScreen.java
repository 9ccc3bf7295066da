package wte.screens;

import regent3000.application.RGraphics;
import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.component.RStringComponent;

import wte.common.Coder;
import wte.common.Images;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.user.UserDataChecker;

/**
 * Экран настроек аккаунта.
 *
 * Here the e-mail and the password of the account are changed, and the account settings kept on
 * the server (the bits of gameState.userSettings) are listed; each setting opens its own screen,
 * where it is described and switched.
 */
public class AccountSettingsScreen extends OldScrollableScreen {

    private static final String CHANGE_EMAIL_STR = "Сменить e-mail";
    private static final String CHANGE_PASSWORD_STR = "Сменить пароль";

    private final RTextForm emailForm = new RTextForm(30, "E-mail");
    private final RTextForm passwordForm = new RTextForm(30, "Новый пароль");

    /**
     * Holds the typed password until "cup" succeeds; only then is it stored for the next login.
     */
    private String savedPassword;

    private final RDrawableComponent[] components;

    public AccountSettingsScreen(final ScreenContext screenContext) {
        super(screenContext);

        // The order here is the on-screen order. The bits are those the game reads from
        // gameState.userSettings.
        components = new RDrawableComponent[] {
                new RStringComponent(CHANGE_EMAIL_STR),
                new RStringComponent(CHANGE_PASSWORD_STR),
                new AccountSetting(2, "Отключить подсказки",
                        "Подсказки об игре больше не показываются"),
                new AccountSetting(4, "Не мигать выбранным юнитом",
                        "Выбранный на карте юнит не мигает"),
                new AccountSetting(16, "Касания карты по сетке 3x3",
                        "Экран карты делится на сетку 3x3: касание центра выбирает клетку, касание краёв сдвигает карту"),
                new AccountSetting(32, "Скрывать имена и подробности",
                        "На карте и в списках юнитов не показываются имена владельцев и подробности чужих юнитов"),
                new AccountSetting(1024, "Личные сообщения как диалоги",
                        "Значок новых личных сообщений открывает диалоги вместо списка сообщений"),
                new AccountSetting(8192, "Прокрутка списков вбок",
                        "Длинные строки списков прокручиваются вбок, а не переносятся")
        };
    }

    @Override
    public void set(final short setType, final Object value) {
        if (setType == 1) {
            setComponents(components);
        }
    }

    @Override
    public void handleServerResponse(final ResponseData responseData, final String requestType) {
        if (requestType == "cai") {
            infoBox.setInfo("Успешно сделано");
        } else if (requestType == "cup") {
            // A vice changes the password of someone else's account, which is not the one stored
            // for the next login.
            if (!gameState.isVice) {
                storageHandler.get().userPassword = savedPassword;
                storageHandler.save();
            }
            infoBox.setInfo("Успешно сделано");
        }
    }

    @Override
    public void acceptForm(final RTextForm textForm) {
        if (textForm == emailForm) {
            final String email = emailForm.getFieldText(0);

            if (UserDataChecker.isIncorrectEmail(email)) {
                infoBox.setInfo("Неправильный e-mail");
            } else {
                final RequestParams requestParams = new RequestParams("cai");
                requestParams.encodeAndAdd("em", email);
                serverConnection.sendRequest(requestParams);
            }
        } else if (textForm == passwordForm) {
            final String password = passwordForm.getFieldText(0);

            if (UserDataChecker.isIncorrectPassword(password)) {
                infoBox.setInfo("Пароль не должен содержать кириллицы и должен содержать минимум 6 символов");
            } else {
                savedPassword = password;

                // Sent encoded the way a login sends it.
                final RequestParams requestParams = new RequestParams("cup");
                requestParams.encodeAndAdd("p", Coder.encodePassword(password));
                serverConnection.sendRequest(requestParams);
            }
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Настройки аккаунта", false);
    }

    @Override
    protected void select(final int index, final String selectedString) {
        if (selectedString.equals(CHANGE_EMAIL_STR)) {
            emailForm.flushFieldsText();
            formsHandler.setForm(emailForm);
        } else if (selectedString.equals(CHANGE_PASSWORD_STR)) {
            passwordForm.flushFieldsText();
            formsHandler.setForm(passwordForm);
        } else {
            final AccountSetting setting = (AccountSetting) components[index];

            // The setting screen takes the name, the description and the bit, in this order.
            final RList params = new RList(3);
            params.add(setting.name);
            params.add(setting.description);
            params.add(setting.bit);
            screensHandler.set(ScreenType.ACCOUNT_SETTING_INFO, (short) 1, params, true);
        }
    }

    /**
     * One account setting. Its mark is read from gameState on every draw, so a change made on
     * the setting screen shows when the user comes back.
     */
    private class AccountSetting extends RDrawableComponent {

        public final int bit;
        public final String name;
        public final String description;

        public AccountSetting(final int bit, final String name, final String description) {
            this.bit = bit;
            this.name = name;
            this.description = description;
        }

        @Override
        public void addElements(final RElementsList list, final RGraphics graphics,
                final RDrawingSettings drawingSettings) {
            list.addRowCenterImageOrPadding(Images.confirm, gameState.hasSetting(bit));
            list.addSmallPadding();
            list.addString(name);
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
