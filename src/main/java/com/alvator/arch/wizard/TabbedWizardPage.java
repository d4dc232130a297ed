package com.alvator.arch.wizard;

import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A wizard page of tabs; the page's description is the message of the tab shown.
 */
public class TabbedWizardPage extends WizardPage {

	private final JTabbedPane m_Tabs = new JTabbedPane();

	public TabbedWizardPage(String name, String nextPageName) {
		super(name, nextPageName);
		m_Component.add(m_Tabs, BorderLayout.CENTER);
		m_Tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateMessage();
			}
		});
	}

	public void addTab(TabComponent tab) {
		m_Tabs.addTab(tab.getName(), tab);
	}

	public void updateMessage() {
		TabComponent tab = (TabComponent) m_Tabs.getSelectedComponent();
		if (tab != null) {
			setDescription(tab.getMessage());
		}
		super.updateMessage();
	}

	/**
	 * Lets every tab finish (commit its edits).
	 */
	public boolean performFinish() {
		for (int i = 0; i < m_Tabs.getTabCount(); i++) {
			((TabComponent) m_Tabs.getComponentAt(i)).performFinish();
		}
		return true;
	}
}
