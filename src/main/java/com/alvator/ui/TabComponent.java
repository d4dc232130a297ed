package com.alvator.ui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A tab of a tabbed wizard page; {@link #getName()} is its title.
 */
public abstract class TabComponent extends JPanel {

	private static final long serialVersionUID = 1L;

	public TabComponent() {
	}

	public TabComponent(LayoutManager layout) {
		super(layout);
	}

	/**
	 * The message shown while the tab is selected.
	 */
	public abstract String getMessage();

	/**
	 * Commits the tab's edits.
	 */
	public abstract void performFinish();
}
