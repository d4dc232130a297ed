package com.alvator.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Loads resource bundles through the context class loader, so that extensions can supply translations.
 */
public class RBWrapper {

	private static final Logger m_Log = Logger.getLogger(RBWrapper.class);

	public static ResourceBundle getWrappedBundle(String baseName) {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try {
			return ResourceBundle.getBundle(baseName, java.util.Locale.getDefault(), cl != null ? cl : RBWrapper.class.getClassLoader());
		} catch (MissingResourceException ex) {
			m_Log.error("Missing bundle " + baseName);
			throw ex;
		}
	}
}
