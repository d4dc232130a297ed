package com.alvator.util;

import org.apache.log4j.Logger;

/**
 * Reflection helpers.
 */
public class ClassUtil {

	private static final Logger m_Log = Logger.getLogger(ClassUtil.class);

	/**
	 * Creates an instance of the named class through the context class loader, or returns null (logged)
	 * when the class is absent or cannot be created.
	 */
	public static Object newInstance(String className) {
		try {
			return Class.forName(className, true, Thread.currentThread().getContextClassLoader()).newInstance();
		} catch (Throwable ex) {
			m_Log.debug("Can't create " + className + ": " + ex);
			return null;
		}
	}
}
