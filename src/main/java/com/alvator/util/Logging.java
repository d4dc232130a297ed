package com.alvator.util;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Logging set-up.
 */
public class Logging {

	/**
	 * Sends log4j output to the console at INFO level unless log4j is already configured.
	 */
	public static void setupDefaultLogger() {
		Logger root = Logger.getRootLogger();
		if (!root.getAllAppenders().hasMoreElements()) {
			BasicConfigurator.configure();
			root.setLevel(Level.INFO);
		}
	}
}
