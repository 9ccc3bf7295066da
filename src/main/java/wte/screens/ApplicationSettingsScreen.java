/*
 * Lets the user view and change eleven integer application settings, each shown as a list entry
 * with a description and an allowed range. The constructor builds the entries once with their
 * ranges. A set call of type 1 reads the stored settings and copies their values into the entries
 * before handing the entries to the list. Choosing an entry opens a two-item menu, and editing
 * fills a one-value form. A value inside the range leads to a confirmation; once confirmed, it is
 * written into the settings object, passed to the drawing handler for display-related settings,
 * and saved to storage.
 */
package wte.screens;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.menu.RMenu;

import wte.common.DrawingSettingsHandler;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.settings.ApplicationSettingComponent;
import wte.storage.ApplicationSettings;

/**
 * Экран настроек приложения.
 *
 * Здесь задаются характеристики отображения, количество элементов и сообщений
 * на странице, задержка между кликами, частота кадров и параметры карты.
 */
public class ApplicationSettingsScreen extends OldScrollableScreen {

    /**
     * Each title constant is both the text shown in the list and the key that setComponentsValues
     * and updateSettings compare against; the mapping holds because addSetting receives the same
     * constant.
     */
    private static final String BORDER_PADDING_STR = "Отступ от краев";
    private static final String CLICKS_DELAY_STR =
            "Задержка между кликами";
    private static final String ELEMENTS_PER_PAGE_COUNT_STR =
            "Кол-во элементов на странице";
    private static final String FPS_STR = "Кол-во кадров в секунду";
    private static final String MAIN_FONT_SIZE_STR = "Размер основного шрифта";
    private static final String MAP_SIDE_STR = "Размер загружаемой карты";
    private static final String MAX_MAP_SHIFT_STR =
            "Сдвиг по карте до её подгрузки";
    private static final String MENU_FONT_SIZE_STR = "Размер шрифта меню";
    private static final String MESSAGES_PER_PAGE_COUNT_STR =
            "Кол-во сообщений на странице";
    private static final String SPACE_PADDING_STR = "Пробельный отступ";
    private static final String TEXT_LINES_PADDING_STR = "Отступ между строками";

    /**
     * Used twice: as the set type that triggers a reload from storage, and as the confirmation
     * action type handled in handleConfirmedAction.
     */
    private static final short UPDATE_VALUE_ACTION_TYPE = 1;

    /**
     * Stays null until set receives UPDATE_VALUE_ACTION_TYPE, so that call has to come before any
     * confirmed change reaches updateSettings.
     */
    private ApplicationSettings applicationSettings;

    /**
     * Holds the checked value between acceptForm and the user's confirmation; it is written only
     * when it lies within the selected range and differs from the current value.
     */
    private int savedNewValue;

    /**
     * Set by select from the chosen row; the menu, form and confirmation handlers all read it, so
     * they rely on a row having been selected first.
     */
    private ApplicationSettingComponent selectedSettingComponent;
    /**
     * Built once in the constructor in the same order as the addSetting calls, so a list index in
     * select maps straight to an entry.
     */
    private ApplicationSettingComponent[] settingsComponents;

    /**
     * Receives the whole settings object after any change to a font size or padding.
     */
    private final DrawingSettingsHandler drawingSettingsHandler;
    private final RMenu settingMenu;
    private final RTextForm valueForm;

    public ApplicationSettingsScreen(
            final ScreenContext screenContext,
            final DrawingSettingsHandler drawingSettingsHandler) {
        super(screenContext);

        this.drawingSettingsHandler = drawingSettingsHandler;

        settingMenu = menuHandler.createMenu(new String[] {
                "Изменить",
                "Описание"
        });
        // Only field 0 of this form is read or written by the screen.
        valueForm = new RTextForm(3, "");

        // Entries get their ranges here, but their values stay unset until set loads them from
        // storage.
        initializeScreenSettings();
    }

    @Override
    public void set(final short setType, final Object value) {
        if (setType == UPDATE_VALUE_ACTION_TYPE) {
            // Re-reading the stored settings on each such call keeps the entries in step with the
            // object that later changes are written into.
            applicationSettings = storageHandler.get().applicationSettings;

            // Values must be copied before setComponents so the list receives the loaded numbers.
            setComponentsValues();
            setComponents(settingsComponents);
        }
    }

    @Override
    public void acceptForm(final RTextForm textForm) {
        if (textForm == valueForm) {
            final int newValue = valueForm.getFieldInt(0);
            // Both bounds are inclusive: for the frame rate entry (10 to 60), 10 and 60 pass,
            // while 9 or 61 only show the error message.
            if (newValue < selectedSettingComponent.minValue ||
                    newValue > selectedSettingComponent.maxValue) {
                infoBox.setInfo("Недопустимое значение");
            } else if (newValue != selectedSettingComponent.value) {
                // Entering the value already in effect does nothing, with no message and no
                // confirmation.
                savedNewValue = newValue;

                // The change is applied only if the user confirms, which arrives in
                // handleConfirmedAction with this same action type.
                infoBox.setConfirmation(
                        "Изменить значение настройки на " + savedNewValue,
                        UPDATE_VALUE_ACTION_TYPE);
            }
        }
    }

    @Override
    public void handleConfirmedAction(final short actionType) {
        if (actionType == UPDATE_VALUE_ACTION_TYPE) {
            // The entry is updated first because updateSettings reads the new value from it.
            selectedSettingComponent.value = savedNewValue;

            updateSettings();
            // By this point the value has already been copied into the settings object obtained
            // from storage in set.
            storageHandler.save();
        }
    }

    @Override
    public void handleSelectInMenu(
            final RMenu menu,
            final String selectedAction) {
        // Other menus are ignored; only the two items of the setting menu are handled here.
        if (menu == settingMenu) {
            if (selectedAction.equals("Изменить")) {
                menuHandler.close();

                // Prefills the form with the current value and labels it with the range, for
                // example "50 - 300" for the main font size.
                valueForm.setFieldText(0, "" + selectedSettingComponent.value);
                valueForm.setLabelText(0,
                        selectedSettingComponent.minValue + " - " +
                                selectedSettingComponent.maxValue);

                formsHandler.setForm(valueForm);
            } else if (selectedAction.equals("Описание")) {
                // For the frame rate entry this ends with "Допустимые значения: от 10 до 60" after
                // the entry's description.
                String description =
                        selectedSettingComponent.description + ". " +
                        "Допустимые значения: от " +
                                selectedSettingComponent.minValue +
                                " до " +
                                selectedSettingComponent.maxValue;

                infoBox.setInfo(description);
            }
        }
    }

    @Override
    protected void select(final int index, final String selectedString) {
        // index is taken as a valid position in settingsComponents, which holds while the list
        // shows this same array.
        selectedSettingComponent = settingsComponents[index];

        menuHandler.setMenu(settingMenu);
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Настройки приложения", false);
    }

    /**
     * Matches each entry to its stored field by comparing the entry name with the title constants;
     * an entry whose name matches none keeps its previous value.
     */
    private void setComponentsValues() {
        for (int i = 0; i < settingsComponents.length; ++i) {
            final ApplicationSettingComponent settingComponent =
                    settingsComponents[i];
            final String componentName = settingComponent.name;

            if (componentName.equals(MAIN_FONT_SIZE_STR)) {
                settingComponent.value
                        = applicationSettings.mainFontSizeCoef;
            } else if (componentName.equals(MENU_FONT_SIZE_STR)) {
                settingComponent.value
                        = applicationSettings.menuFontSizeCoef;
            } else if (componentName.equals(TEXT_LINES_PADDING_STR)) {
                settingComponent.value
                        = applicationSettings.rowHeightPaddingCoef;
            } else if (componentName.equals(CLICKS_DELAY_STR)) {
                settingComponent.value
                        = applicationSettings.clicksDelay;
            } else if (componentName.equals(FPS_STR)) {
                settingComponent.value
                        = applicationSettings.fps;
            } else if (componentName.equals(BORDER_PADDING_STR)) {
                settingComponent.value
                        = applicationSettings.paddingCoef;
            } else if (componentName.equals(SPACE_PADDING_STR)) {
                settingComponent.value
                        = applicationSettings.spacePaddingCoef;
            } else if (componentName.equals(ELEMENTS_PER_PAGE_COUNT_STR)) {
                settingComponent.value
                        = applicationSettings.elementsPerPageCount;
            } else if (componentName.equals(MESSAGES_PER_PAGE_COUNT_STR)) {
                settingComponent.value
                        = applicationSettings.messagesPerPageCount;
            } else if (componentName.equals(MAP_SIDE_STR)) {
                settingComponent.value
                        = applicationSettings.mapSide;
            } else if (componentName.equals(MAX_MAP_SHIFT_STR)) {
                settingComponent.value
                        = applicationSettings.maxMapShift;
            }
        }
    }

    /**
     * Does the reverse of setComponentsValues for the single selected entry. Only the five
     * display-related settings (main and menu font sizes, line, border and space padding) trigger
     * drawingSettingsHandler.setSettings; click delay, frame rate, page counts and map values are
     * only stored.
     */
    private void updateSettings() {
        final String componentName = selectedSettingComponent.name;

        if (componentName.equals(MAIN_FONT_SIZE_STR)) {
            applicationSettings.mainFontSizeCoef
                    = selectedSettingComponent.value;

            drawingSettingsHandler.setSettings(applicationSettings);
        } else if (componentName.equals(MENU_FONT_SIZE_STR)) {
            applicationSettings.menuFontSizeCoef
                    = selectedSettingComponent.value;

            drawingSettingsHandler.setSettings(applicationSettings);
        } else if (componentName.equals(TEXT_LINES_PADDING_STR)) {
            applicationSettings.rowHeightPaddingCoef
                    = selectedSettingComponent.value;

            drawingSettingsHandler.setSettings(applicationSettings);
        } else if (componentName.equals(CLICKS_DELAY_STR)) {
            applicationSettings.clicksDelay
                    = selectedSettingComponent.value;
        } else if (componentName.equals(FPS_STR)) {
            applicationSettings.fps
                    = selectedSettingComponent.value;
        } else if (componentName.equals(BORDER_PADDING_STR)) {
            applicationSettings.paddingCoef
                    = selectedSettingComponent.value;

            drawingSettingsHandler.setSettings(applicationSettings);
        } else if (componentName.equals(SPACE_PADDING_STR)) {
            applicationSettings.spacePaddingCoef
                    = selectedSettingComponent.value;

            drawingSettingsHandler.setSettings(applicationSettings);
        } else if (componentName.equals(ELEMENTS_PER_PAGE_COUNT_STR)) {
            applicationSettings.elementsPerPageCount
                    = selectedSettingComponent.value;
        } else if (componentName.equals(MESSAGES_PER_PAGE_COUNT_STR)) {
            applicationSettings.messagesPerPageCount
                    = selectedSettingComponent.value;
        } else if (componentName.equals(MAP_SIDE_STR)) {
            applicationSettings.mapSide
                    = selectedSettingComponent.value;
        } else if (componentName.equals(MAX_MAP_SHIFT_STR)) {
            applicationSettings.maxMapShift
                    = selectedSettingComponent.value;
        }
    }

    /**
     * Adds the eleven entries with their inclusive ranges in display order, then copies the list
     * into a typed array so later lookups need no casts.
     */
    private void initializeScreenSettings() {
        final RList settingsList = new RList();

        addSetting(settingsList,
                MAIN_FONT_SIZE_STR,
                "Размер основного шрифта (в процентах от базового значения)",
                50, 300);
        addSetting(settingsList,
                MENU_FONT_SIZE_STR,
                "Размер шрифта в меню с пиктограммами (в процентах от " +
                        "базового значения)",
                50, 300);
        addSetting(settingsList,
                TEXT_LINES_PADDING_STR,
                "Отступ между строками текста (в процентах от высоты текста)",
                10, 100);
        addSetting(settingsList,
                CLICKS_DELAY_STR,
                "Минимальное время между кликами (в миллисекундах)",
                50, 500);
        addSetting(settingsList,
                FPS_STR,
                "Количество перерисовок графики в секунду. " +
                        "Меньше значение - меньшая нагрузка на устройство, " +
                        "больше - более быстрые перерисовка и реакция на " +
                        "пользовательский ввод",
                10, 60);
        addSetting(settingsList,
                BORDER_PADDING_STR,
                "Отступ от краев экрана и некоторых элементов " +
                        "(в процентах от высоты текста)",
                10, 100);
        addSetting(settingsList,
                SPACE_PADDING_STR,
                "Ширина отступа между словами и между некоторыми элементами " +
                        "(в процентах от высоты текста)",
                10, 100);
        addSetting(settingsList,
                ELEMENTS_PER_PAGE_COUNT_STR,
                "Количество элементов на странице в списках " +
                        "(вещей, заданий и т.д.)",
                5, 50);
        addSetting(settingsList,
                MESSAGES_PER_PAGE_COUNT_STR,
                "Количество сообщений на странице в общении " +
                        "(чате, форуме и т.д.)",
                5, 50);
        addSetting(settingsList,
                MAP_SIDE_STR,
                "Размер загружаемой с сервера карты. Меньше размер - " +
                        "быстрее загрузка; больше - удобнее обзор на " +
                        "большом экране",
                9, 27);
        addSetting(settingsList,
                MAX_MAP_SHIFT_STR,
                "На сколько клеток можно сдвинуться от последнего " +
                        "загруженного места карты без её подгрузки",
                2, 9);

        // The cast holds because addSetting only ever adds ApplicationSettingComponent instances.
        settingsComponents = new ApplicationSettingComponent[settingsList.size()];
        for (int i = 0; i < settingsList.size(); ++i) {
            settingsComponents[i]
                    = (ApplicationSettingComponent) settingsList.get(i);
        }
    }

    /**
     * Wraps the title, description and range in a new entry; its value is filled in later by
     * setComponentsValues.
     */
    private void addSetting(final RList settingsList,
                            final String title,
                            final String description,
                            final int minValue,
                            final int maxValue) {
        settingsList.add(
                new ApplicationSettingComponent(
                        title, description, minValue, maxValue));
    }

}
