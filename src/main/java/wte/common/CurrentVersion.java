package wte.common;

/**
 * What changed in this client version (90), shown from the login screen.
 */
public class CurrentVersion {
	public static final String[] CHANGES_LIST = {
		"Настройки приложения: размер шрифтов, отступы, частота кадров и размер загружаемой карты",
		"Меню с пиктограммами",
		"Подсказки для новых игроков, которые можно отключить в настройках аккаунта",
		"Уведомления о новых сообщениях, нападениях и новостях в заголовке экрана"
	};
}
