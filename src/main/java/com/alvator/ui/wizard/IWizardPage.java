package com.alvator.ui.wizard;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * One page of an {@link IWizard}.
 */
public interface IWizardPage {

	String getName();

	void setWizard(IWizard wizard);

	JComponent getComponent();

	String getTitle();

	String getDescription();

	Icon getIcon();

	/**
	 * The reason the page is incomplete, or null.
	 */
	String getError();

	boolean isPageComplete();

	boolean canFlipToNextPage();

	IWizardPage getNextPage();

	IWizardPage getPreviousPage();

	void setPreviousPage(IWizardPage page);

	/**
	 * Called by the container when the page is shown or hidden.
	 */
	void setVisible(boolean visible);
}
