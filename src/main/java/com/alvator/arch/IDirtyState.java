package com.alvator.arch;

/**
 * Something with unsaved changes.
 */
public interface IDirtyState {

	boolean isDirty();

	void setDirty(boolean dirty);

	/**
	 * Told when the dirty state changes.
	 */
	interface Listener {

		void dirtyStateChanged(IDirtyState state);
	}
}
