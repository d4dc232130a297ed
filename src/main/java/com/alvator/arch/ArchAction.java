package com.alvator.arch;

import com.alvator.i18n.Bundle;

/**
 * An action of the framework, described in the arch bundle.
 */
public abstract class ArchAction extends ElixirAction {

	public ArchAction(String key) {
		super(Bundle.ARCH, key);
	}

	private static final long serialVersionUID = 1L;
}
