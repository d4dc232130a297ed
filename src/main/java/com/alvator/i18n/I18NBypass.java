package com.alvator.i18n;

import javax.swing.JLabel;

/**
 * Makes components with literal texts that need no translation.
 */
public class I18NBypass {

	public static JLabel newLabel(String text) {
		return new JLabel(text);
	}
}
