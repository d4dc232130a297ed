package com.alvator.ui.wizard;

/**
 * A wizard of a single page that does the finishing itself.
 */
public class OnePageWizard extends Wizard {

	/**
	 * The page of a one-page wizard.
	 */
	public interface Page extends IWizardPage {

		boolean performFinish();
	}

	private final Page m_Page;

	public OnePageWizard(String title, Page page) {
		super(title);
		m_Page = page;
		m_Pages.add(page);
		page.setWizard(this);
	}

	public boolean canFinish() {
		return m_Page.isPageComplete();
	}

	public boolean performFinish() {
		m_Finished = m_Page.performFinish();
		return m_Finished;
	}
}
