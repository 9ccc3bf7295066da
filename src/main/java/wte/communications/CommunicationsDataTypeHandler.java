package wte.communications;

/**
 * Headers of the communications lists, by the data types of CommunicationsScreen.
 */
public class CommunicationsDataTypeHandler {
    private static final String[] NAMES = {
            "Игнор-лист",
            "Рефералы",
            "Модераторы",
            "Бан-лист",
            "Менторы",
            "Ученики",
            "Старшие модераторы",
            "Старшие менторы",
            "Список игроков"
    };

    /**
     * Data types run from 1 to 9; any other gives "".
     */
    public static String getName(short dataType) {
        return dataType >= 1 && dataType <= NAMES.length ? NAMES[dataType - 1] : "";
    }
}
