/*
 * Base of the naming wizards: one page holds a name field, and subclasses decide whether a name is
 * taken and what finishing does with it. Whenever completeness is asked, the page checks the
 * trimmed name, shows an error and reports the page incomplete while the name is empty or taken.
 * canFinish follows the page, and performFinish passes the same trimmed name to the subclass.
 */
package com.alvator.arch.wizard;

import com.alvator.arch.Elixir;
import com.alvator.i18n.Bundle;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.Wizard;

import java.io.IOException;

import javax.swing.JTextField;

/**
 * A one-page wizard asking for a name. Keys: key + ".title", ".ERROR", ".NamePage.title",
 * ".NamePage.description", ".NamePage.name-label.text".
 */
abstract class NameWizard extends Wizard {

	private final String m_Key;
	private final NamePage m_Page;

	NameWizard(String key, String initialName) {
		super(Bundle.ARCH.getString(key + ".title"));
		m_Key = key;
		m_Page = new NamePage(key + ".NamePage", initialName);
		// The page is given its wizard here because setWizard is where its fields are built.
		m_Pages.add(m_Page);
		m_Page.setWizard(this);
	}

	/**
	 * True when name is taken.
	 */
	protected abstract boolean exists(String name);

	protected abstract void finish(String name) throws IOException;

	public boolean canFinish() {
		return m_Page.isPageComplete();
	}

	public boolean performFinish() {
		try {
			// This finishes with the same trimmed text the page validated. An IOException is
			// reported under the wizard's ERROR key, and the method returns false.
			finish(m_Page.m_Name.getText().trim());
			return true;
		} catch (IOException ex) {
			Elixir.error(Bundle.ARCH.getString(m_Key + ".ERROR"), ex);
			return false;
		}
	}

	private static class NamePage extends RelativeLayoutWizardPage {

		private final String m_Prefix;
		private final String m_Initial;
		JTextField m_Name;

		NamePage(String prefix, String initialName) {
			super(prefix, null);
			m_Prefix = prefix;
			m_Initial = initialName;
			Bundle.ARCH_MAP.injectObject(null, this, prefix);
		}

		public void setWizard(IWizard wizard) {
			super.setWizard(wizard);
			// The field is built here, not in the constructor, because its document listener needs
			// the wizard.
			m_Name = addLabelledField("name");
			stickTop("name");
			putRight("name", "name-label", 10);
			m_Name.setText(m_Initial);
			m_Name.getDocument().addDocumentListener(new FieldWatcher(wizard));
			Bundle.ARCH_MAP.injectComponents(m_Prefix + ".", m_Component);
		}

		public boolean isPageComplete() {
			String name = m_Name.getText().trim();
			String error = null;
			// Emptiness is checked first, so exists is never called with an empty name.
			if (name.length() == 0) {
				error = Bundle.ARCH.getString("NameWizard.NAME_REQUIRED");
			} else if (((NameWizard) m_Wizard).exists(name)) {
				error = Bundle.ARCH.getString("NameWizard.NAME_EXISTS");
			}
			setError(error);
			updateMessage();
			return error == null;
		}
	}
}
