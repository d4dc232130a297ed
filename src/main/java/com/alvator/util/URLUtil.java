package com.alvator.util;

import java.io.UnsupportedEncodingException;

/**
 * URL helpers.
 */
public class URLUtil {

	private static final String SAFE = "-_.~!$&'()*,;=:@/";

	/**
	 * Percent-encodes (UTF-8) every character of a repository path that is not legal in a URI path,
	 * keeping the '/' separators.
	 */
	public static String encodePath(String path) {
		StrBuffer sb = new StrBuffer();
		byte[] bytes;
		try {
			bytes = path.getBytes("UTF-8");
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalStateException(ex);
		}
		for (byte b : bytes) {
			int c = b & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || (c < 128 && SAFE.indexOf(c) >= 0)) {
				sb.append((char) c);
			} else {
				sb.append('%');
				sb.append(Character.toUpperCase(Character.forDigit(c >> 4, 16)));
				sb.append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
			}
		}
		return sb.toString();
	}
}
