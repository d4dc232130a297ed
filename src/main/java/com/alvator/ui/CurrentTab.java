package com.alvator.ui;

/**
 * A tab told when it becomes, or stops being, the selected one.
 */
public interface CurrentTab {

	void setCurrent(boolean current);
}
