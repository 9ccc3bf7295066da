package wte.user;

/**
 * Checks the nick, password and e-mail a user types before they are sent.
 */
public class UserDataChecker {
	
	private static final int NICK_MIN_LENGTH = 3;
	private static final int NICK_MAX_LENGTH = 15;
	private static final int PASSWORD_MIN_LENGTH = 6;
	
	/**
	 * A nick holds 3 to 15 characters, each a Latin letter, a digit or a dash.
	 */
	public static boolean isIncorrectNick(String nick) {
		if (nick.length() < NICK_MIN_LENGTH || nick.length() > NICK_MAX_LENGTH) {
			return true;
		}
		for (int i = 0; i < nick.length(); i++) {
			char c = nick.charAt(i);
			boolean isAllowed = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '-';
			if (!isAllowed) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A password holds at least 6 characters and no Cyrillic letter.
	 */
	public static boolean isIncorrectPassword(String password) {
		if (password.length() < PASSWORD_MIN_LENGTH) {
			return true;
		}
		for (int i = 0; i < password.length(); i++) {
			if (Character.UnicodeBlock.of(password.charAt(i)) == Character.UnicodeBlock.CYRILLIC) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * An e-mail has no spaces and one "@" with text before it, and after it a domain with a dot
	 * that is neither its first nor its last character, as in "a@b.c".
	 */
	public static boolean isIncorrectEmail(String email) {
		int at = email.indexOf('@');
		if (at <= 0 || at != email.lastIndexOf('@') || email.indexOf(' ') >= 0) {
			return true;
		}
		String domain = email.substring(at + 1);
		int dot = domain.indexOf('.');
		return dot <= 0 || domain.endsWith(".");
	}
	
}
