/*
 * Base for principals that carry one name. Equality needs the same concrete class, so a user and a
 * group both named "staff" differ.
 */
package com.alvator.arch.security;

import java.security.Principal;

/**
 * A principal known by its class and name.
 */
abstract class NamedPrincipal implements Principal {

	private final String m_Name;

	NamedPrincipal(String name) {
		m_Name = name;
	}

	public String getName() {
		return m_Name;
	}

	public boolean equals(Object o) {
		// A null name makes equals and hashCode throw.
		return o != null && o.getClass() == getClass() && m_Name.equals(((NamedPrincipal) o).m_Name);
	}

	public int hashCode() {
		return getClass().hashCode() ^ m_Name.hashCode();
	}

	public String toString() {
		return getClass().getSimpleName() + "[" + m_Name + "]";
	}
}
