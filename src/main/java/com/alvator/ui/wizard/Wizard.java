/*
 * Keeps a wizard's title, ordered pages, container, and finished and read-only flags, while
 * subclasses decide canFinish and performFinish. Setting read-only makes every WizardPage re-apply
 * its enabled state, then asks the container, if set, to refresh its buttons.
 */
package com.alvator.ui.wizard;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the wizards: subclasses add their pages to {@link #m_Pages} and call {@code setWizard(this)} on them.
 */
public abstract class Wizard implements IWizard {

	protected List<IWizardPage> m_Pages = new ArrayList<IWizardPage>();
	protected boolean m_Finished;

	private final String m_Title;
	private IWizardContainer m_Container;
	private boolean m_ReadOnly;

	public Wizard(String title) {
		m_Title = title;
	}

	public String getTitle() {
		return m_Title;
	}

	public List<IWizardPage> getPages() {
		return m_Pages;
	}

	/**
	 * Searches the pages in order, so the first page whose name equals name wins; no match gives
	 * null.
	 */
	public IWizardPage getPage(String name) {
		for (IWizardPage page : m_Pages) {
			if (page.getName().equals(name)) {
				return page;
			}
		}
		return null;
	}

	public IWizardContainer getContainer() {
		return m_Container;
	}

	public void setContainer(IWizardContainer container) {
		m_Container = container;
	}

	public boolean isReadOnly() {
		return m_ReadOnly;
	}

	public void setReadOnly(boolean readOnly) {
		m_ReadOnly = readOnly;
		for (IWizardPage page : m_Pages) {
			if (page instanceof WizardPage) {
				((WizardPage) page).updateEnabled();
			}
		}
		// The container stays null until setContainer is called.
		if (m_Container != null) {
			m_Container.updateButtons();
		}
	}

	public boolean isFinished() {
		return m_Finished;
	}

	public abstract boolean canFinish();

	public abstract boolean performFinish();
}
