package com.alvator.arch.worker;

import com.alvator.arch.Elixir;

import javax.swing.SwingUtilities;

/**
 * Runs {@link #construct()} on its own thread, then {@link #finished()} on the event thread unless it was
 * interrupted first. Running workers are known to the {@link WorkerManager}.
 */
public abstract class AbortableSwingWorker {

	private final Thread m_Thread;
	private volatile boolean m_Interrupted;

	public AbortableSwingWorker(String name) {
		m_Thread = new Thread(new Runnable() {
			public void run() {
				try {
					construct();
				} finally {
					WorkerManager manager = Elixir.get(WorkerManager.class);
					if (manager != null) {
						manager.remove(AbortableSwingWorker.this);
					}
					if (!m_Interrupted) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								finished();
							}
						});
					}
				}
			}
		}, name);
	}

	/**
	 * The work, done off the event thread.
	 */
	public abstract Object construct();

	/**
	 * Called on the event thread after construct.
	 */
	public void finished() {
	}

	public void start() {
		WorkerManager manager = Elixir.get(WorkerManager.class);
		if (manager != null) {
			manager.add(this);
		}
		m_Thread.start();
	}

	/**
	 * Aborts the work: the thread is interrupted and finished() is not called.
	 */
	public void interrupt() {
		m_Interrupted = true;
		m_Thread.interrupt();
	}
}
