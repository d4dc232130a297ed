package com.alvator.ui.wizard;

import java.util.List;

/**
 * A wizard: a list of pages shown by an {@link IWizardContainer}, starting with the first page.
 */
public interface IWizard {

	String getTitle();

	List<IWizardPage> getPages();

	/**
	 * The page with that name, or null.
	 */
	IWizardPage getPage(String name);

	/**
	 * The container showing the wizard; null until it is shown.
	 */
	IWizardContainer getContainer();

	void setContainer(IWizardContainer container);

	/**
	 * A read-only wizard shows its pages disabled and cannot finish.
	 */
	boolean isReadOnly();

	boolean canFinish();

	/**
	 * @return true if the container may close.
	 */
	boolean performFinish();
}
