package wte.common;

import regent3000.application.RTextForm;

/**
 * Forms shared by several screens, one instance per id: 1 a nick, 2 a password, 3 a message
 * (recipient nick, then text), 4 a ban (duration, then reason), 5 a page number.
 */
public class CommonForms {
	/**
	 * Indexed by form id, so slot 0 stays empty.
	 */
	private final RTextForm[] forms;

	public CommonForms() {
		forms = new RTextForm[] {
				null,
				new RTextForm(15, "Ник"),
				new RTextForm(30, "Пароль"),
				new RTextForm(new int[] { 15, 400 }, new String[] { "Ник получателя", "Сообщение" }),
				new RTextForm(new int[] { 5, 100 }, new String[] { "Срок бана", "Причина" }),
				new RTextForm(4, "Номер страницы")
		};
	}

	public RTextForm getForm(short formId) {
		return forms[formId];
	}

	/**
	 * True only for the shared instance itself, not for another form with the same fields.
	 */
	public boolean is(RTextForm form, short formId) {
		return form == forms[formId];
	}
}
