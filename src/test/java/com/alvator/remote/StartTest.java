/*
 * Starts the program with no server and checks the main window, its title, the explorer and its
 * Connect button, and that there is no licence, so the program is read-only.
 */
package com.alvator.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvator.Program;
import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IApplication;
import com.alvator.arch.licence.ILicenceHolder;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.arch.repository.RepositoryExplorer;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * The program starts from Launcher with a fresh home and no licence.
 */
public class StartTest {

	@Test
	public void startOpensMainWindowWithExplorerAndNoLicence() throws Exception {
		Program.start();
		ElixirFrame frame = Elixir.get(ElixirFrame.class);
		assertTrue(frame.getFrame().isShowing());
		assertEquals(Elixir.get(IApplication.class).getTitle(), frame.getFrame().getTitle());
		assertTrue(frame.getFrame().getTitle().startsWith("Elixir Repertoire Remote"));
		Component explorer = Elixir.get(RepositoryExplorer.class).getComponent();
		assertTrue(explorer.isShowing());
		// The button is searched through the explorer's whole component tree, since it may be
		// nested in panels.
		assertTrue(hasButton((Container) explorer, I18N.REMOTE.getString("RemoteRepository.Connect")));
		assertFalse(Elixir.get(ILicenceHolder.class).getLicence().exists());
		assertTrue(LicenceUtil.isReadOnly());
	}

	/**
	 * Depth-first search that returns on the first button whose text matches; every Swing
	 * component is a Container, so buttons are searched into as well.
	 */
	private static boolean hasButton(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return true;
			}
			if (child instanceof Container && hasButton((Container) child, text)) {
				return true;
			}
		}
		return false;
	}
}
