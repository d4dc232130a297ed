/*
 * Shows a wizard in a modal dialog: a header with the page title, its description or error, and
 * its icon; the current page in the middle; and Back, Next, Finish and Cancel below. The wizard is
 * given this dialog as its container and calls updateButtons or updateMessage when its pages
 * change. Back and Next move between pages through the pages' own links, and Finish closes the
 * dialog only when the wizard accepts.
 */
package com.alvator.arch;

import com.alvator.i18n.Bundle;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The modal dialog showing a wizard's pages, with Back, Next, Finish and Cancel.
 */
class WizardDialog extends EscapableDialog implements IWizardContainer {

	private final IWizard m_Wizard;
	private final JLabel m_Title = new JLabel(" ");
	private final JLabel m_Message = new JLabel(" ");
	private final JLabel m_Icon = new JLabel();
	private final JPanel m_Content = new JPanel(new BorderLayout());
	private final JButton m_Back = SwingFactory.newButton("back", new CodeBlock(this, "back"));
	private final JButton m_Next = SwingFactory.newButton("next", new CodeBlock(this, "next"));
	private final JButton m_Finish = SwingFactory.newButton("finish", new CodeBlock(this, "finish"));
	private IWizardPage m_Page;

	WizardDialog(Frame owner, IWizard wizard) {
		super(owner);
		setTitle(wizard.getTitle());
		m_Wizard = wizard;

		m_Title.setFont(m_Title.getFont().deriveFont(Font.BOLD));
		JPanel text = new JPanel(new GridLayout(2, 1));
		text.setOpaque(false);
		text.add(m_Title);
		text.add(m_Message);
		JPanel header = new JPanel(new BorderLayout());
		header.setBackground(Color.WHITE);
		header.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY),
				BorderFactory.createEmptyBorder(8, 10, 8, 10)));
		header.add(text, BorderLayout.CENTER);
		header.add(m_Icon, BorderLayout.EAST);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(m_Back);
		buttons.add(m_Next);
		buttons.add(m_Finish);
		buttons.add(SwingFactory.newCancelButton(new CodeBlock(this, "dispose")));
		Bundle.ARCH_MAP.injectComponents("WizardDialog.", buttons);

		// The content takes the largest preferred width and height of all pages, but no less than
		// 400 by 250, so the dialog keeps its size between pages; pages of 350x300 and 500x200
		// give 500x300.
		Dimension size = new Dimension(400, 250);
		for (IWizardPage page : wizard.getPages()) {
			Dimension d = page.getComponent().getPreferredSize();
			size.width = Math.max(size.width, d.width);
			size.height = Math.max(size.height, d.height);
		}
		m_Content.setPreferredSize(size);
		m_Content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(m_Content, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				// Once the dialog is closed, by any button, the wizard no longer refers to it.
				m_Wizard.setContainer(null);
			}
		});

		// The container is set before the first page is shown; the wizard must have at least one
		// page, since get(0) is read.
		wizard.setContainer(this);
		showPage(wizard.getPages().get(0));
		pack();
	}

	private void showPage(IWizardPage page) {
		if (m_Page != null) {
			// Hides the old page before swapping in the new one, so a page's setVisible is paired
			// over its time on screen.
			m_Page.setVisible(false);
		}
		m_Page = page;
		m_Content.removeAll();
		m_Content.add(page.getComponent(), BorderLayout.CENTER);
		page.setVisible(true);
		// The content is changed after the dialog may be showing, so it must be laid out and
		// painted again.
		m_Content.revalidate();
		m_Content.repaint();
		updateButtons();
	}

	public void updateMessage() {
		m_Title.setText(m_Page.getTitle());
		m_Icon.setIcon(m_Page.getIcon());
		String error = m_Page.getError();
		// An error takes the description's place in red; without an error the description is shown
		// in the normal label colour.
		m_Message.setText(error != null ? error : m_Page.getDescription());
		m_Message.setForeground(error != null ? Color.RED : UIManager.getColor("Label.foreground"));
	}

	public void updateButtons() {
		// m_Page is null until the first showPage, so calls from the wizard before then, such as
		// during setContainer, do nothing.
		if (m_Page == null) {
			return;
		}
		m_Back.setEnabled(m_Page.getPreviousPage() != null);
		m_Next.setEnabled(m_Page.canFlipToNextPage());
		// A read-only wizard can never finish.
		m_Finish.setEnabled(!m_Wizard.isReadOnly() && m_Wizard.canFinish());
		updateMessage();
	}

	void back() {
		showPage(m_Page.getPreviousPage());
	}

	void next() {
		IWizardPage next = m_Page.getNextPage();
		// Records where Next came from, so Back returns along the path actually taken.
		next.setPreviousPage(m_Page);
		showPage(next);
	}

	void finish() {
		// If performFinish returns false, the dialog stays open on the current page.
		if (m_Wizard.performFinish()) {
			dispose();
		}
	}

	private static final long serialVersionUID = 1L;
}
