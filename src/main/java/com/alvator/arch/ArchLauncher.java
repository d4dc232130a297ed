package com.alvator.arch;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Starts an application.
 */
public class ArchLauncher {

	/**
	 * Makes the application's main class (its no-argument constructor does the rest); run on the event thread.
	 */
	public static class Runner implements Runnable {

		private final Class<?> m_Class;
		private final ClassLoader m_ClassLoader;

		/**
		 * @param args the command line; the application reads it itself
		 */
		public Runner(Class<?> cls, String[] args, ClassLoader cl) {
			m_Class = cls;
			m_ClassLoader = cl;
		}

		public void run() {
			Thread.currentThread().setContextClassLoader(m_ClassLoader);
			try {
				m_Class.newInstance();
			} catch (Throwable t) {
				Logger.getLogger(ArchLauncher.class).fatal("Can't start " + m_Class.getName(), t);
				JOptionPane.showMessageDialog(null, "Can't start " + m_Class.getName() + ":\n" + t, null, JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
		}
	}
}
