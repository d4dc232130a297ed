package com.alvator.v2.repository;

/**
 * A lock on a file object, valid until released.
 */
public class FileLock {

	private boolean m_Valid = true;

	public boolean isValid() {
		return m_Valid;
	}

	public void releaseLock() {
		m_Valid = false;
	}
}
