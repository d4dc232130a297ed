package com.alvator.arch.worker;

import java.util.ArrayList;
import java.util.List;

/**
 * The workers running, so that they can be aborted together (when the program ends).
 */
public class WorkerManager {

	private final List<AbortableSwingWorker> m_Workers = new ArrayList<AbortableSwingWorker>();

	synchronized void add(AbortableSwingWorker worker) {
		m_Workers.add(worker);
	}

	synchronized void remove(AbortableSwingWorker worker) {
		m_Workers.remove(worker);
	}

	public void interruptAll() {
		List<AbortableSwingWorker> workers;
		synchronized (this) {
			workers = new ArrayList<AbortableSwingWorker>(m_Workers);
		}
		for (AbortableSwingWorker w : workers) {
			w.interrupt();
		}
	}
}
