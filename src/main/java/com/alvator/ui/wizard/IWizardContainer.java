package com.alvator.ui.wizard;

/**
 * Shows a wizard's pages with Back, Next, Finish and Cancel.
 * <p>
 * A container calls, in order: {@code wizard.setContainer(this)}; for the shown page {@code p} (first of
 * {@code getPages()}): {@code p.setVisible(true)} (and {@code setVisible(false)} on the page it hides), shows
 * {@code p.getComponent()}, {@code updateButtons()}. Next: {@code n = p.getNextPage(); n.setPreviousPage(p)}.
 * Back: {@code p.getPreviousPage()}. Finish: close if {@code wizard.performFinish()}. Pages never get
 * {@code setWizard} from the container (wizards call it themselves).
 */
public interface IWizardContainer {

	/**
	 * Shows the current page's title and its error, or its description when it has none. Must not call
	 * isPageComplete or canFinish (they call this method).
	 */
	void updateMessage();

	/**
	 * Back enabled iff {@code getPreviousPage() != null}; Next iff {@code canFlipToNextPage()}; Finish iff
	 * {@code !wizard.isReadOnly() && wizard.canFinish()}; then {@link #updateMessage()}.
	 */
	void updateButtons();
}
