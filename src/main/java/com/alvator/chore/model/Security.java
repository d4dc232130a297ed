/*
 * Holds plain read-only and hide-internals flags, both false until set, and implements ISecurity.
 */
package com.alvator.chore.model;

import com.alvator.arch.ISecurity;

/** The security flags of a trigger. */
public class Security implements ISecurity {
	private boolean m_ReadOnly;
	private boolean m_HideInternals;

	public boolean isReadOnly() {
		return m_ReadOnly;
	}

	public void setReadOnly(boolean readOnly) {
		m_ReadOnly = readOnly;
	}

	public boolean isHideInternals() {
		return m_HideInternals;
	}

	public void setHideInternals(boolean hide) {
		m_HideInternals = hide;
	}
}
