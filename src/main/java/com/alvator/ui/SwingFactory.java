/*
 * Creates the standard Swing components, most given a name through the named helper so layouts and
 * resource injection can find them. Some also set defaults: listeners, OK and Cancel text from the
 * look and feel, a continuous borderless split, a fixed toolbar. The dots buttons are unnamed
 * unless the three-argument form is used, and the split pane and toolbar get no name.
 */
package com.alvator.ui;

import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.toedter.calendar.JDateChooser;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerModel;
import javax.swing.UIManager;

/**
 * Makes the standard components. Each carries the given name, by which layouts and resource injection find it.
 */
public class SwingFactory {

	/**
	 * Sets the name and returns the same component typed as its own class, so each factory stays
	 * one expression.
	 */
	private static <T extends Component> T named(T c, String name) {
		c.setName(name);
		return c;
	}

	public static JLabel newLabel(String name) {
		return named(new JLabel(), name);
	}

	public static JTextField newTextField(String name) {
		return named(new JTextField(), name);
	}

	public static JTextField newTextField(String name, int columns) {
		return named(new JTextField(columns), name);
	}

	public static JTextArea newTextArea(String name) {
		return named(new JTextArea(), name);
	}

	public static JCheckBox newCheckBox(String name) {
		return named(new JCheckBox(), name);
	}

	public static JRadioButton newRadioButton(String name) {
		return named(new JRadioButton(), name);
	}

	public static JButton newButton(String name) {
		return named(new JButton(), name);
	}

	public static JButton newButton(String name, ActionListener listener) {
		JButton c = newButton(name);
		c.addActionListener(listener);
		return c;
	}

	/**
	 * A small "..." button that opens a chooser.
	 */
	public static JButton newDotsButton() {
		// Carries no name; callers needing one use the three-argument overload.
		return new JButton("...");
	}

	public static JButton newDotsButton(ActionListener listener) {
		JButton c = newDotsButton();
		c.addActionListener(listener);
		return c;
	}

	/**
	 * The name is set after the listener is attached; the text stays "...".
	 */
	public static JButton newDotsButton(String name, ActionListener listener) {
		return named(newDotsButton(listener), name);
	}

	public static JButton newOkButton(ActionListener listener) {
		// Named "ok" for lookup, while the label comes from the look and feel's option pane text,
		// so it matches the standard dialog buttons.
		JButton c = newButton("ok", listener);
		c.setText(UIManager.getString("OptionPane.okButtonText"));
		return c;
	}

	public static JButton newCancelButton(ActionListener listener) {
		JButton c = newButton("cancel", listener);
		c.setText(UIManager.getString("OptionPane.cancelButtonText"));
		return c;
	}

	/**
	 * @param items the entries, or null for an empty box.
	 */
	public static JComboBox newComboBox(String name, Object[] items) {
		// A null array gives an empty box instead of being passed to the array constructor.
		return named(items == null ? new JComboBox() : new JComboBox(items), name);
	}

	/**
	 * A combo box showing the given vector itself, so later changes of the vector show in it.
	 */
	public static JComboBox newComboBox(String name, Vector<?> items) {
		return named(new JComboBox(items), name);
	}

	public static I18NComboBox newI18NComboBox(String name, I18NName[] model) {
		return named(new I18NComboBox(model), name);
	}

	public static JSpinner newSpinner(String name, SpinnerModel model) {
		return named(new JSpinner(model), name);
	}

	public static JDateChooser newDateChooser(String name) {
		return named(new JDateChooser(), name);
	}

	public static JTable newTable(String name) {
		return named(new JTable(), name);
	}

	public static JScrollPane newScrollPane(String name, Component view) {
		return named(new JScrollPane(view), name);
	}

	public static JSplitPane newHorizontalSplit(Component left, Component right) {
		JSplitPane c = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
		// Continuous layout redraws the panes while the divider is dragged; the null border drops
		// the split pane's own frame.
		c.setContinuousLayout(true);
		c.setBorder(null);
		return c;
	}

	public static JToolBar newToolBar() {
		JToolBar c = new JToolBar();
		// Not floatable, so the user cannot drag the toolbar out of its place.
		c.setFloatable(false);
		return c;
	}
}
