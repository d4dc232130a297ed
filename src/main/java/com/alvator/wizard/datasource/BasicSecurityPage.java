package com.alvator.wizard.datasource;

import com.alvator.arch.ISecurity;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.i18n.Bundle;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The "Security" page of a wizard: the file's read-only and hide-internals flags.
 * <p>
 * A file saved read-only makes the wizard read-only while its box stays ticked; unticking it (with an editable
 * licence) unlocks the wizard.
 */
public abstract class BasicSecurityPage extends WizardPage {

	protected JCheckBox m_ReadOnly;
	protected JCheckBox m_HideInternals;

	private boolean m_SavedReadOnly;

	protected BasicSecurityPage() {
		super("Security", null);
		Bundle.ARCH_MAP.injectObject(null, this, "BasicSecurityPage");
	}

	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
		m_ReadOnly = SwingFactory.newCheckBox("read-only");
		m_HideInternals = SwingFactory.newCheckBox("hide-internals");
		JPanel boxes = new JPanel(new GridLayout(0, 1, 0, 5));
		boxes.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		boxes.add(m_ReadOnly);
		boxes.add(m_HideInternals);
		m_Component.add(boxes, BorderLayout.NORTH);
		Bundle.ARCH_MAP.injectComponents("BasicSecurityPage.", m_Component);
	}

	/**
	 * Shows the flags of {@link #getSecurity()}.
	 */
	protected void init() {
		ISecurity security = getSecurity();
		m_SavedReadOnly = security.isReadOnly();
		m_ReadOnly.setSelected(m_SavedReadOnly);
		m_HideInternals.setSelected(security.isHideInternals());
	}

	public boolean isHideInternals() {
		return m_HideInternals.isSelected();
	}

	public boolean isReadOnly() {
		return m_SavedReadOnly && m_ReadOnly.isSelected();
	}

	/**
	 * Copies the flags back into {@link #getSecurity()}, and reports whether they changed.
	 */
	protected void doFinish() {
		ISecurity security = getSecurity();
		boolean dirty = security.isReadOnly() != m_ReadOnly.isSelected()
				|| security.isHideInternals() != m_HideInternals.isSelected();
		security.setReadOnly(m_ReadOnly.isSelected());
		security.setHideInternals(m_HideInternals.isSelected());
		setDirty(dirty);
	}

	protected Set<Component> getAlwaysEnabledComponents() {
		if (LicenceUtil.isEditable(getModuleName())) {
			return Collections.<Component>singleton(m_ReadOnly);
		}
		return Collections.emptySet();
	}

	protected abstract ISecurity getSecurity();

	protected abstract void setDirty(boolean dirty);

	protected abstract String getModuleName();
}
