package com.alvator.ui.wizard;

import com.alvator.ui.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collections;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A wizard page whose content is {@link #m_Component}; the next page is named, or found by an override of
 * {@link #getNextPage()}.
 */
public class WizardPage implements IWizardPage {

	protected JPanel m_Component = new JPanel(new BorderLayout());
	protected IWizard m_Wizard;
	protected IWizardPage m_PreviousPage;

	private final String m_Name;
	private String m_NextPage;
	private String m_Title;
	private String m_Description;
	private String m_Error;
	private Icon m_Icon;
	private boolean m_Disabled;

	public WizardPage(String name, String nextPage) {
		m_Name = name;
		m_NextPage = nextPage;
	}

	public void setWizard(IWizard wizard) {
		m_Wizard = wizard;
	}

	public IWizard getWizard() {
		return m_Wizard;
	}

	public String getName() {
		return m_Name;
	}

	public JComponent getComponent() {
		return m_Component;
	}

	public void setNextPage(String name) {
		m_NextPage = name;
	}

	public IWizardPage getNextPage() {
		return m_NextPage == null ? null : m_Wizard.getPage(m_NextPage);
	}

	public IWizardPage getPreviousPage() {
		return m_PreviousPage;
	}

	public void setPreviousPage(IWizardPage page) {
		m_PreviousPage = page;
	}

	public boolean isPageComplete() {
		return true;
	}

	public boolean canFlipToNextPage() {
		return isPageComplete() && getNextPage() != null;
	}

	public String getTitle() {
		return m_Title;
	}

	public void setTitle(String title) {
		m_Title = title;
	}

	public String getDescription() {
		return m_Description;
	}

	public void setDescription(String description) {
		m_Description = description;
	}

	public String getError() {
		return m_Error;
	}

	public void setError(String error) {
		m_Error = error;
	}

	public Icon getIcon() {
		return m_Icon;
	}

	public void setIcon(Icon icon) {
		m_Icon = icon;
	}

	/**
	 * Asks the container, if any, to show this page's message again.
	 */
	public void updateMessage() {
		if (m_Wizard != null && m_Wizard.getContainer() != null) {
			m_Wizard.getContainer().updateMessage();
		}
	}

	public void setVisible(boolean visible) {
		if (visible) {
			updateEnabled();
		}
	}

	/**
	 * Components left enabled while the page is disabled (read-only wizard).
	 */
	protected Set<Component> getAlwaysEnabledComponents() {
		return Collections.emptySet();
	}

	/**
	 * Disables the page's components while the wizard is read-only, and enables them again after.
	 */
	void updateEnabled() {
		boolean disable = m_Wizard != null && m_Wizard.isReadOnly();
		if (disable || m_Disabled) {
			SwingUtils.setComponentEnabled(m_Component, !disable);
		}
		m_Disabled = disable;
		if (disable) {
			for (Component c : getAlwaysEnabledComponents()) {
				SwingUtils.setComponentEnabled(c, true);
			}
		}
	}
}
