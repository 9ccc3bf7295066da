package wte.common;

/**
 * Encodings for values sent in requests. The request packer carries only digits, small Latin
 * letters and a few signs (ServerConnectionDataPacker), and "=", "&" and "," separate the pairs
 * and lists, so user text is written with digits, small letters and "%" alone.
 *
 * Text first goes into the server's one-byte charset, the one ResponseData reads: codes below 128
 * stay, Cyrillic 1024..1151 becomes 128..255, anything else becomes "?".
 */
public class Coder {
	private static final char ESCAPE = '%';
	private static final char UNKNOWN_CHAR = '?';

	private static final long HASH_OFFSET = 0xcbf29ce484222325L;
	private static final long HASH_PRIME = 0x100000001b3L;

	/**
	 * Digits and small Latin letters stay as they are; every other character becomes "%" and the
	 * two small hex digits of its byte. For example "Ник 1" gives "%9d%b8%ba%201".
	 */
	public static String encode(String text) {
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			int code = toServerByte(text.charAt(i));
			if ((code >= '0' && code <= '9') || (code >= 'a' && code <= 'z')) {
				result.append((char) code);
			} else {
				result.append(ESCAPE).append(GameMath.toHex(code));
			}
		}
		return result.toString();
	}

	/**
	 * Each byte of the password is XORed with its position mod 256, the mask the server puts on
	 * responses, and written as two small hex digits, so "ab" gives "6163".
	 */
	public static String encodePassword(String password) {
		StringBuilder result = new StringBuilder(password.length() * 2);
		for (int i = 0; i < password.length(); i++) {
			result.append(GameMath.toHex(toServerByte(password.charAt(i)) ^ (i % 256)));
		}
		return result.toString();
	}

	/**
	 * 64-bit FNV-1a hash of the parts' bytes, each part followed by a zero byte so that {"ab", "c"}
	 * and {"a", "bc"} differ. GameMath.toHex36 writes it for the request.
	 */
	public static long getHash(String[] parts) {
		long hash = HASH_OFFSET;
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			for (int j = 0; j <= part.length(); j++) {
				int code = j < part.length() ? toServerByte(part.charAt(j)) : 0;
				hash = (hash ^ code) * HASH_PRIME;
			}
		}
		return hash;
	}

	private static int toServerByte(char c) {
		if (c < 128) {
			return c;
		}
		if (c >= 1024 && c < 1152) {
			return c - 896;
		}
		return UNKNOWN_CHAR;
	}
}
