/*
 * Carries one task through a drag in the job tree under a single flavor, the designer's task
 * flavor, which both the flavor query and getTransferData check.
 */
package com.alvator.chore.designer;

import com.alvator.chore.model.Task;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/** A task dragged in the job tree; the drop gets the task itself. */
public class TaskTransferable implements Transferable {
	private Task m_Task;

	public TaskTransferable(Task task) {
		m_Task = task;
	}

	/**
	 * A new one-element array is built on each call, so a caller that changes it cannot alter
	 * later answers.
	 */
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] {DesignPanel.TASK_FLAVOR};
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DesignPanel.TASK_FLAVOR.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return m_Task;
	}
}
