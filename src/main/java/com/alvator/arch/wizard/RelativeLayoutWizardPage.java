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
	 * Adds a label named name + "-label", at the left and level with a text field named name, and the field.
	 */
	public JTextField addLabelledField(String name) {
		JLabel label = new JLabel();
		label.setName(name + "-label");
		JTextField field = new JTextField();
		field.setName(name);
		m_Component.add(label);
		m_Component.add(field);
		m_Layout.stickLeft(name + "-label");
		m_Layout.vCenter(name + "-label", name);
		return field;
	}

	public void stickTop(String name) {
		m_Layout.stickTop(name);
	}

	public void putRight(String name, String anchor, int gap) {
		m_Layout.putRight(name, anchor, gap);
	}
}
