/*
 * Adapts several AWT and Swing listener types to one no-argument method of a target object. The
 * method is found by name once, in the constructor, and invoked reflectively on every event,
 * whatever its kind. Exceptions from the method reach the event source unchecked.
 */
package com.alvator.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A listener that calls a named no-argument method of a target object on any event.
 */
public class CodeBlock implements ActionListener, DocumentListener, ItemListener, ChangeListener, TableModelListener {

	private final Object m_Target;
	private final Method m_Method;

	public CodeBlock(Object target, String methodName) {
		m_Target = target;
		m_Method = findMethod(target.getClass(), methodName);
		// Lets private methods, including those declared in superclasses, be invoked.
		m_Method.setAccessible(true);
	}

	/**
	 * Walks from the target's class up its superclasses and returns the first no-argument method
	 * with the name, so a subclass's method hides an inherited one; no match fails the
	 * constructor.
	 */
	private static Method findMethod(Class<?> c, String name) {
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			try {
				return k.getDeclaredMethod(name);
			} catch (NoSuchMethodException ex) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException("No method " + name + "() in " + c.getName());
	}

	public void run() {
		try {
			m_Method.invoke(m_Target);
		} catch (InvocationTargetException ex) {
			// A RuntimeException from the method is rethrown as is; any other cause is wrapped.
			Throwable t = ex.getCause();
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			throw new RuntimeException(t);
		} catch (IllegalAccessException ex) {
			throw new RuntimeException(ex);
		}
	}

	public void actionPerformed(ActionEvent e) {
		run();
	}

	public void insertUpdate(DocumentEvent e) {
		run();
	}

	public void removeUpdate(DocumentEvent e) {
		run();
	}

	public void changedUpdate(DocumentEvent e) {
		run();
	}

	public void itemStateChanged(ItemEvent e) {
		run();
	}

	public void stateChanged(ChangeEvent e) {
		run();
	}

	public void tableChanged(TableModelEvent e) {
		run();
	}
}
