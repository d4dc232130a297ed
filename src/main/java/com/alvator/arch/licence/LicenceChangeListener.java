package com.alvator.arch.licence;

/**
 * A service told when a new licence is installed (services made by Elixir are found with Elixir.getAll).
 */
public interface LicenceChangeListener {

	void licenceChanged();
}
