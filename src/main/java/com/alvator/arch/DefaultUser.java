/*
 * Keeps the user's preferences as string properties in one file per application class, read once
 * in the constructor and written back whole after every set. The int and split getters go through
 * getString, and the int setter goes through setString, so each change reaches the disk.
 */
package com.alvator.arch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Preferences kept in the properties file of the application class, under the Elixir home folder.
 */
public class DefaultUser implements IUser {

	private final File m_File;
	private final Properties m_Properties = new Properties();

	/**
	 * A missing file leaves the preferences empty; an unreadable one is logged and also starts
	 * empty, so the getters fall back to their defaults.
	 */
	public DefaultUser(IApplication app) {
		m_File = getStateFile(app.getClass());
		if (m_File.isFile()) {
			try {
				InputStream in = new FileInputStream(m_File);
				try {
					m_Properties.load(in);
				} finally {
					in.close();
				}
			} catch (IOException ex) {
				m_Log.error("Can't read the preferences " + m_File, ex);
			}
		}
	}

	public synchronized String getString(String key, String def) {
		return m_Properties.getProperty(key, def);
	}

	public synchronized void setString(String key, String value) {
		m_Properties.setProperty(key, value);
		// Called while still holding the lock, so two setters never write the file at the same
		// time.
		save();
	}

	public int getInt(String key, int def) {
		try {
			// A missing key yields the default's own text, which parses back to def; a value such
			// as "abc" throws and also gives def.
			return Integer.parseInt(getString(key, String.valueOf(def)));
		} catch (NumberFormatException ex) {
			return def;
		}
	}

	public void setInt(String key, int value) {
		setString(key, String.valueOf(value));
	}

	public int getSplit(String key, int def) {
		return getInt("Split." + key, def);
	}

	private void save() {
		try {
			// The state folder may not exist yet on a new home.
			m_File.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(m_File);
			try {
				m_Properties.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException ex) {
			m_Log.error("Can't save the preferences " + m_File, ex);
		}
	}

	/**
	 * Forgets the state kept for cls, as on a new install.
	 */
	public static void resetState(Class<?> cls) {
		File f = getStateFile(cls);
		// delete is false when there was no file, so only a real reset is logged; a DefaultUser
		// already made keeps its loaded values and writes them all back on its next set.
		if (f.delete()) {
			m_Log.info("Preferences reset: " + f);
		}
	}

	/**
	 * The Elixir home folder: system property elixir.home, else ElixirHome in the user's home.
	 */
	public static File getHome() {
		String home = System.getProperty("elixir.home");
		return home != null ? new File(home) : new File(System.getProperty("user.home"), "ElixirHome");
	}

	private static File getStateFile(Class<?> cls) {
		// With elixir.home unset, user.home /home/u and class a.b.App this is
		// /home/u/ElixirHome/state/a.b.App.properties.
		return new File(new File(getHome(), "state"), cls.getName() + ".properties");
	}

	private static final Logger m_Log = Logger.getLogger(DefaultUser.class);
}
