package com.alvator.ui;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Event thread and drag-and-drop helpers.
 */
public class SwingUtil {

	/**
	 * Runs r on the event thread and waits for it; runs it at once when already there.
	 */
	public static void invokeAndWait(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InvocationTargetException ex) {
			Throwable t = ex.getCause();
			throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Makes c accept copy and move drops handled by listener.
	 */
	public static void setupDropTarget(Component c, DropTargetListener listener) {
		new DropTarget(c, DnDConstants.ACTION_COPY_OR_MOVE, listener, true);
	}
}
