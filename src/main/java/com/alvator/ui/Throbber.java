package com.alvator.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IThrobber;

import javax.swing.SwingUtilities;

/**
 * Shows the main window's wait cursor while at least one throb is running; callable from any thread.
 */
public class Throbber implements IThrobber {

	private int m_Count;

	public synchronized void startInfiniteThrob() {
		if (m_Count++ == 0) {
			showBusy(true);
		}
	}

	public synchronized void stopInfiniteThrob() {
		if (m_Count > 0 && --m_Count == 0) {
			showBusy(false);
		}
	}

	private static void showBusy(final boolean busy) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ElixirFrame frame = Elixir.get(ElixirFrame.class);
				if (busy) {
					frame.setWaitCursor();
				} else {
					frame.setArrowCursor();
				}
			}
		});
	}
}
