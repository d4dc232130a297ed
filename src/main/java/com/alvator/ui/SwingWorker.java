package com.alvator.ui;

import javax.swing.SwingUtilities;

/**
 * Runs {@link #construct()} on its own thread, then {@link #finished()} on the event thread.
 */
public abstract class SwingWorker {

	private final Thread m_Thread;
	private volatile Object m_Value;

	public SwingWorker() {
		m_Thread = new Thread(new Runnable() {
			public void run() {
				try {
					m_Value = construct();
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							finished();
						}
					});
				}
			}
		}, getClass().getName());
	}

	/**
	 * The work, done off the event thread; its result is the value.
	 */
	public abstract Object construct();

	/**
	 * Called on the event thread after construct.
	 */
	public void finished() {
	}

	/**
	 * The value made by construct (null until then).
	 */
	public Object getValue() {
		return m_Value;
	}

	/**
	 * Waits for construct to end and returns its value.
	 */
	public Object get() {
		try {
			m_Thread.join();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
		return m_Value;
	}

	public void setPriority(int priority) {
		m_Thread.setPriority(priority);
	}

	public void start() {
		m_Thread.start();
	}
}
