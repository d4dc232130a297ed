/*
 * Builds the main window once, in the constructor: a split pane holds the repository explorer and,
 * on its right, the view bar above the open views. It fills the File menu with the view bar's
 * actions, the global properties and Exit, then adds a Help menu, sizes, centres and shows the
 * frame.
 */
package com.alvator.arch;

import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.i18n.Bundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Fills and shows the main window: the repository explorer on the left, the open views on the right, and the
 * File and Help menus.
 */
public class Designer implements IDesigner {

	private final JSplitPane m_Split;

	public Designer(ElixirFrame frame, RepositoryExplorer explorer, IViewModel views, ViewBar viewBar, final IHelpManager help) {
		final JFrame f = frame.getFrame();

		JPanel right = new JPanel(new BorderLayout());
		right.add(viewBar.getComponent(), BorderLayout.NORTH);
		right.add(views.getComponent(), BorderLayout.CENTER);
		// A zero minimum size lets the divider move fully left, which collapseRepositoryExplorer
		// relies on.
		explorer.getComponent().setMinimumSize(new Dimension(0, 0));
		m_Split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, explorer.getComponent(), right);
		m_Split.setOneTouchExpandable(true);
		m_Split.setDividerLocation(300);

		JMenu file = new JMenu(Bundle.ARCH.getString("Designer.File"));
		for (Action a : viewBar.getActions()) {
			file.add(a);
		}
		file.addSeparator();
		file.add(new GlobalPropertiesAction());
		file.addSeparator();
		// Exit posts a window-closing event rather than ending the program, so the frame's own
		// close handling, such as asking to save, runs just as for the close box.
		file.add(new ArchAction("Designer.Exit") {
			public void actionPerformed(ActionEvent e) {
				f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
			}

			private static final long serialVersionUID = 1L;
		});
		JMenu helpMenu = new JMenu(Bundle.ARCH.getString("Designer.Help"));
		Action helpAction = new ArchAction("Designer.ShowHelp") {
			public void actionPerformed(ActionEvent e) {
				help.show();
			}

			private static final long serialVersionUID = 1L;
		};
		// Help stays greyed out when the help manager reports no help.
		helpAction.setEnabled(help.isHelpAvailable());
		helpMenu.add(helpAction);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(file);
		menuBar.add(helpMenu);

		f.setJMenuBar(menuBar);
		f.getContentPane().add(m_Split, BorderLayout.CENTER);
		f.setSize(1100, 750);
		f.setLocationRelativeTo(null);
		f.setVisible(true);
	}

	public void collapseRepositoryExplorer() {
		m_Split.setDividerLocation(0);
	}
}
