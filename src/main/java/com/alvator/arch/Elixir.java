package com.alvator.arch;

import com.alvator.util.ClassUtil;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The dependency injection container: services are registered by key, and made on first use, once, by
 * giving their public constructor the services its parameter types name.
 * <p>
 * The application subclasses it and registers its services in its constructor.
 */
public class Elixir {

	/**
	 * Classpath resource listing extension classes (one name a line) to make at start-up.
	 */
	public static final String EXTENSIONS = "META-INF/elixir-extensions";

	private static Elixir s_Instance;

	private final Map<Class<?>, Class<?>> m_Classes = new HashMap<Class<?>, Class<?>>();
	private final Map<Class<?>, Object> m_Instances = new LinkedHashMap<Class<?>, Object>();
	private final Set<Class<?>> m_Making = new HashSet<Class<?>>();

	public Elixir() {
		// set first: the subclass constructor already uses get()
		s_Instance = this;
	}

	/**
	 * impl will be made on the first get(key).
	 */
	protected synchronized void register(Class<?> key, Class<?> impl) {
		m_Instances.remove(key);
		m_Classes.put(key, impl);
	}

	protected synchronized void registerInstance(Class<?> key, Object instance) {
		m_Instances.put(key, instance);
	}

	/**
	 * The service registered under key, or null when there is none.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(Class<T> key) {
		return s_Instance == null ? null : (T) s_Instance.lookup(key);
	}

	/**
	 * The services made so far that are a T.
	 */
	public static <T> List<T> getAll(Class<T> type) {
		List<T> result = new ArrayList<T>();
		if (s_Instance != null) {
			synchronized (s_Instance) {
				Map<Object, Object> seen = new IdentityHashMap<Object, Object>();
				for (Object o : s_Instance.m_Instances.values()) {
					if (type.isInstance(o) && seen.put(o, o) == null) {
						result.add(type.cast(o));
					}
				}
			}
		}
		return result;
	}

	private synchronized Object lookup(Class<?> key) {
		Object o = m_Instances.get(key);
		if (o == null && m_Classes.containsKey(key)) {
			if (!m_Making.add(key)) {
				throw new IllegalStateException("Cyclic dependency on " + key.getName());
			}
			try {
				o = make(m_Classes.get(key));
			} finally {
				m_Making.remove(key);
			}
			m_Instances.put(key, o);
		}
		return o;
	}

	/**
	 * Calls the public constructor with the most parameters, each one the registered service of its type.
	 */
	private Object make(Class<?> cls) {
		Constructor<?> best = null;
		for (Constructor<?> c : cls.getConstructors()) {
			if (best == null || c.getParameterTypes().length > best.getParameterTypes().length) {
				best = c;
			}
		}
		if (best == null) {
			throw new IllegalStateException("No public constructor in " + cls.getName());
		}
		Class<?>[] types = best.getParameterTypes();
		Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			args[i] = lookup(types[i]);
			if (args[i] == null) {
				throw new IllegalStateException(cls.getName() + " needs " + types[i].getName() + ", which is not registered");
			}
		}
		try {
			return best.newInstance(args);
		} catch (Exception ex) {
			throw new IllegalStateException("Can't make " + cls.getName(), ex);
		}
	}

	/**
	 * Makes the classes the extensions on the class path list in {@link #EXTENSIONS}.
	 */
	protected void loadExtensions() {
		try {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			Enumeration<URL> e = (cl != null ? cl : Elixir.class.getClassLoader()).getResources(EXTENSIONS);
			while (e.hasMoreElements()) {
				URL url = e.nextElement();
				BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
				try {
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						if (line.trim().length() > 0 && !line.startsWith("#")) {
							m_Log.info("Extension " + line.trim() + " from " + url);
							ClassUtil.newInstance(line.trim());
						}
					}
				} finally {
					in.close();
				}
			}
		} catch (IOException ex) {
			m_Log.error("Can't read the extension lists", ex);
		}
	}

	public static void error(String message) {
		error(message, null);
	}

	public static void error(String message, Throwable t) {
		m_Log.error(message, t);
		show(message, t, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * An error of the user's doing: shown, not logged as a failure.
	 */
	public static void userError(String message) {
		m_Log.info(message);
		show(message, null, JOptionPane.ERROR_MESSAGE);
	}

	public static void warn(String message) {
		m_Log.warn(message);
		show(message, null, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Shows the message through the registered IErrorHandler, on the event thread; only logged when headless.
	 */
	private static void show(final String message, final Throwable t, final int type) {
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		Runnable r = new Runnable() {
			public void run() {
				IErrorHandler handler = get(IErrorHandler.class);
				if (handler == null) {
					handler = new DesignerFrameErrorHandler(null);
				}
				handler.show(message, t, type);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	private static final Logger m_Log = Logger.getLogger(Elixir.class);
}
