package com.alvator.ui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * Look and feel and enabling helpers.
 */
public class SwingUtils {

	private static final Logger m_Log = Logger.getLogger(SwingUtils.class);

	/**
	 * Uses the Nimbus look and feel when the JRE has it.
	 */
	public static void enableNimbus() {
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
			if ("Nimbus".equals(info.getName())) {
				try {
					UIManager.setLookAndFeel(info.getClassName());
				} catch (Exception ex) {
					m_Log.warn("Can't use Nimbus: " + ex);
				}
				return;
			}
		}
	}

	/**
	 * Enables or disables c and everything inside it.
	 */
	public static void setComponentEnabled(Component c, boolean enabled) {
		c.setEnabled(enabled);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				setComponentEnabled(child, enabled);
			}
		}
	}
}
