/*
 * Provides the Save, Save As and Close actions, both as a tool bar and as an array for the File
 * menu. The view model calls update with the current view to enable them, and each click is
 * forwarded to the registered IViewModel.
 */
package com.alvator.arch;

import com.alvator.ui.SwingFactory;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * The tool bar of the views: Save, Save As and Close of the current view.
 */
public class ViewBar {

	private final JToolBar m_ToolBar = SwingFactory.newToolBar();
	private final Action[] m_Actions = { new ViewAction("ViewBar.Save"), new ViewAction("ViewBar.SaveAs"),
			new ViewAction("ViewBar.Close") };

	public ViewBar() {
		for (Action a : m_Actions) {
			m_ToolBar.add(a);
		}
		// With no view yet, every action starts disabled.
		update(null);
	}

	public JComponent getComponent() {
		return m_ToolBar;
	}

	/**
	 * Save, Save As, Close.
	 */
	public Action[] getActions() {
		return m_Actions;
	}

	/**
	 * Enables the actions for the current view.
	 */
	void update(IPanelView view) {
		// The indexes follow the order of m_Actions: 0 Save, 1 Save As, 2 Close.
		m_Actions[0].setEnabled(view != null && view.canSave());
		m_Actions[1].setEnabled(view != null && view.canSaveAs());
		m_Actions[2].setEnabled(view != null);
	}

	private static class ViewAction extends ArchAction {

		private final String m_Key;

		ViewAction(String key) {
			super(key);
			m_Key = key;
		}

		public void actionPerformed(ActionEvent e) {
			// The view model is looked up at click time, not when the action is made.
			IViewModel views = Elixir.get(IViewModel.class);
			if (m_Key.endsWith("SaveAs")) {
				views.saveAs();
			} else if (m_Key.endsWith("Save")) {
				views.save();
			} else {
				views.close();
			}
		}

		private static final long serialVersionUID = 1L;
	}
}
