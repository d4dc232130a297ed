/*
 * Shows one modal dialog with two tabs, the licence and the MIME programs, opening on a named tab;
 * the menu action always opens it on the licence tab.
 */
package com.alvator.arch;

import com.alvator.arch.licence.LicenceTab;
import com.alvator.arch.mime.MIMEEditor;
import com.alvator.i18n.Bundle;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Opens the global properties: the licence and the programs of the MIME types.
 */
public class GlobalPropertiesAction extends ArchAction {

	public static final String LICENCE = "License";
	public static final String MIME = "MIME";

	public GlobalPropertiesAction() {
		super("GlobalProperties");
	}

	public void actionPerformed(ActionEvent e) {
		showProperties(LICENCE);
	}

	/**
	 * Shows the properties dialog at the tab named tabName.
	 */
	public static void showProperties(String tabName) {
		JTabbedPane tabs = new JTabbedPane();
		// LicenceTab, MIMEEditor and ElixirFrame must all be registered in Elixir before this is
		// called.
		addTab(tabs, LICENCE, Elixir.get(LicenceTab.class));
		addTab(tabs, MIME, Elixir.get(MIMEEditor.class).getComponent());
		// Tabs are matched by the component name set in addTab; a name that matches none leaves
		// the first tab selected.
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (tabName.equals(tabs.getComponentAt(i).getName())) {
				tabs.setSelectedIndex(i);
			}
		}
		ElixirFrame f = Elixir.get(ElixirFrame.class);
		EscapableDialog dialog = new EscapableDialog(f.getFrame());
		dialog.setTitle(getString(Bundle.ARCH, "GlobalProperties"));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(SwingFactory.newOkButton(new CodeBlock(dialog, "dispose")));
		dialog.getContentPane().add(tabs, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		// Blocks until the dialog is closed, by the OK button or otherwise.
		f.showModal(dialog);
	}

	private static void addTab(JTabbedPane tabs, String name, Component c) {
		// The name serves both to find the tab and to build its bundle key, for example
		// GlobalProperties.License.
		c.setName(name);
		tabs.addTab(Bundle.ARCH.getString("GlobalProperties." + name), c);
	}

	private static final long serialVersionUID = 1L;
}
