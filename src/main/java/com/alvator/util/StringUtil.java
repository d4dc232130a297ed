package com.alvator.util;

/**
 * Static string helpers.
 */
public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean notEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isPositiveIntegerString(String s) {
		if (isEmpty(s)) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Replaces every occurrence of find in text.
	 */
	public static String findAndReplace(String text, String find, String replace) {
		if (text == null || isEmpty(find)) {
			return text;
		}
		return text.replace(find, replace);
	}

	/**
	 * Removes markup tags (and the content of head, script and style elements), collapses white space
	 * and decodes the common entities.
	 */
	public static String stripHTMLTags(String html) {
		if (html == null) {
			return "";
		}
		String s = html.replaceAll("(?is)<(head|script|style)[^>]*>.*?</\\1>", " ");
		s = s.replaceAll("(?s)<[^>]*>", " ");
		s = s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&nbsp;", " ").replace("&amp;", "&");
		return s.replaceAll("\\s+", " ").trim();
	}
}
