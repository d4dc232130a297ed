package com.alvator.arch.wizard;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.ui.wizard.WizardPage;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A wizard page laid out by component names.
 */
public class RelativeLayoutWizardPage extends WizardPage {

	protected ArchLayout m_Layout = new ArchLayout();

	public RelativeLayoutWizardPage(String name, String nextPageName) {
		super(name, nextPageName);
		m_Component.setLayout(m_Layout);
	}

	/**
	 * Adds a label named name + "-label", at the left and level with a text field named name, and the field,
	 * reaching the page's right edge.
	 */
	public JTextField addLabelledField(String name) {
		return m_Layout.addField(m_Component, name, new JLabel());
	}

	public void stickTop(String name) {
		m_Layout.stickTop(name);
	}

	public void putRight(String name, String anchor, int gap) {
		m_Layout.putRight(name, anchor, gap);
	}
}
