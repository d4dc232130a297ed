package com.alvator.i18n;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Message formatting helpers.
 */
public class I18NUtil {

	public static String getString(ResourceBundle bundle, String key, Object[] args) {
		return MessageFormat.format(bundle.getString(key), args);
	}

	/**
	 * Appends the exception's message (or its class name when it has none) to msg.
	 */
	public static String getErrorMsg(String msg, Exception ex) {
		String detail = ex.getMessage() != null ? ex.getMessage() : ex.getClass().getName();
		return msg + "\n" + detail;
	}
}
