/*
 * Answers the repository's paste questions with modal option panes over the given parent
 * component. Each dialog is titled with the repository's localized name.
 */
package com.alvator.arch.repository;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.repository.INotifier;
import com.alvator.v2.repository.FileObject;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Asks and tells the user with dialogs over a component.
 */
public class SwingNotifier implements INotifier {

	private final Component m_Parent;

	public SwingNotifier(Component parent) {
		m_Parent = parent;
	}

	public boolean isOverwriteOk() {
		// Returns true only for Yes. No or closing the dialog refuses the overwrite.
		return JOptionPane.showConfirmDialog(m_Parent, Bundle.ARCH.getString("PasteUtil.CONFIRM_OVERWRITE"),
			Bundle.ARCH.getString("RepositoryExplorer.ELIXIR_REPOSITORY"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	public void cantPasteIntoItself(FileObject fo) {
		// The localized message is formatted with the file's name as its only argument.
		JOptionPane.showMessageDialog(m_Parent, I18NUtil.getString(Bundle.ARCH, "PasteUtil.CANT_PASTE_INTO_ITSELF",
			new Object[] { fo.getName() }), Bundle.ARCH.getString("RepositoryExplorer.ELIXIR_REPOSITORY"),
			JOptionPane.ERROR_MESSAGE);
	}
}
