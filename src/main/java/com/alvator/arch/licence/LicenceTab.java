/*
 * A Swing panel that shows whether the licence of the registered ILicenceHolder is valid and lets
 * the user pick and install a licence file. The message is refreshed each time the panel is added
 * to a displayed hierarchy and whenever licenceChanged is called. install reads the chosen file,
 * hands its bytes to DefaultUserUtil.installLicence, and on success calls licenceChanged on every
 * LicenceChangeListener from Elixir.getAll. Read and install failures are reported through
 * Elixir.error and return before any listener is told.
 */
package com.alvator.arch.licence;

import com.alvator.arch.Elixir;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The licence tab of the global properties: the state of the licence, and a field to install a licence file.
 */
public class LicenceTab extends JPanel implements LicenceChangeListener {

	private final JTextArea m_Message = new JTextArea(8, 50);
	private final JTextField m_Location = SwingFactory.newTextField("location");

	public LicenceTab() {
		ArchLayout layout = new ArchLayout();
		setLayout(layout);
		m_Message.setEditable(false);
		m_Message.setLineWrap(true);
		m_Message.setWrapStyleWord(true);
		add("message", new JScrollPane(m_Message));
		add(SwingFactory.newLabel("location-label"));
		add(m_Location);
		add(SwingFactory.newDotsButton("dots", new CodeBlock(this, "browse")));
		add(SwingFactory.newButton("install", new CodeBlock(this, "install")));
		Bundle.ARCH_MAP.injectComponents("LicenceTab.", this);

		layout.stickTop("message", 10);
		layout.stickLeft("message", 10);
		layout.stickRight("message");
		layout.putBelow("location", "message", 10);
		layout.stickLeft("location-label", 10);
		layout.vCenter("location-label", "location");
		layout.putRight("location", "location-label", 5);
		layout.putLeft("location", "dots");
		layout.putLeft("dots", "install");
		layout.stickRight("install");
		layout.vCenter("dots", "location");
		layout.vCenter("install", "location");
	}

	/**
	 * Refreshes the message whenever the panel gets a native peer, so it shows the current state
	 * each time the tab is displayed.
	 */
	public void addNotify() {
		super.addNotify();
		licenceChanged();
	}

	/**
	 * Shows the state of the licence again.
	 */
	public void licenceChanged() {
		ILicence licence = Elixir.get(ILicenceHolder.class).getLicence();
		try {
			licence.ensureValid();
			m_Message.setText(Bundle.ARCH.getString("LicenceTab.VALID"));
		} catch (LicenceException ex) {
			// When no licence file exists, a tab message naming the expected file name replaces
			// the exception text. Otherwise the exception's own message is shown, such as the one
			// for a file that can't be verified.
			m_Message.setText(licence.exists() ? ex.getMessage() : getNotFoundMessage());
		}
		// Moves the caret to the start so a long message is shown from its first line.
		m_Message.setCaretPosition(0);
	}

	protected String getNotFoundMessage() {
		return I18NUtil.getString(Bundle.ARCH, "LicenceTab.NOT_FOUND", new Object[] { Elixir.get(Product.class).getLicenceName() });
	}

	/**
	 * The chooser starts at the path typed in the field, and the field changes only when the user
	 * approves a file.
	 */
	void browse() {
		JFileChooser fc = new JFileChooser(m_Location.getText());
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			m_Location.setText(fc.getSelectedFile().getPath());
		}
	}

	/**
	 * Installs the licence file named in the field, and tells the services.
	 */
	void install() {
		try {
			// Reads the whole file into memory, after trimming spaces typed around the path. An
			// empty file still reaches installLicence and is refused there.
			DefaultUserUtil.installLicence(Files.readAllBytes(new File(m_Location.getText().trim()).toPath()));
		} catch (IOException ex) {
			Elixir.error(Bundle.ARCH.getString("LicenceTab.ERROR_CANT_READ"), ex);
			return;
		} catch (LicenceException ex) {
			Elixir.error(ex.getMessage());
			return;
		}
		// Listeners are told only after a successful write. This tab itself is refreshed here only
		// if Elixir.getAll returns it.
		for (LicenceChangeListener l : Elixir.getAll(LicenceChangeListener.class)) {
			l.licenceChanged();
		}
	}

	private static final long serialVersionUID = 1L;
}
