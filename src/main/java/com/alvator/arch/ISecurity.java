package com.alvator.arch;

/**
 * The access flags of a document.
 */
public interface ISecurity {

	boolean isReadOnly();

	void setReadOnly(boolean readOnly);

	boolean isHideInternals();

	void setHideInternals(boolean hideInternals);
}
