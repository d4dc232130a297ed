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

	public static JLabel newLabel(String name) {
		JLabel c = new JLabel();
		c.setName(name);
		return c;
	}

	public static JTextField newTextField(String name) {
		JTextField c = new JTextField();
		c.setName(name);
		return c;
	}

	public static JTextField newTextField(String name, int columns) {
		JTextField c = new JTextField(columns);
		c.setName(name);
		return c;
	}

	public static JTextArea newTextArea(String name) {
		JTextArea c = new JTextArea();
		c.setName(name);
		return c;
	}

	public static JCheckBox newCheckBox(String name) {
		JCheckBox c = new JCheckBox();
		c.setName(name);
		return c;
	}

	public static JRadioButton newRadioButton(String name) {
		JRadioButton c = new JRadioButton();
		c.setName(name);
		return c;
	}

	public static JButton newButton(String name) {
		JButton c = new JButton();
		c.setName(name);
		return c;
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
		return new JButton("...");
	}

	public static JButton newDotsButton(ActionListener listener) {
		JButton c = newDotsButton();
		c.addActionListener(listener);
		return c;
	}

	public static JButton newDotsButton(String name, ActionListener listener) {
		JButton c = newDotsButton(listener);
		c.setName(name);
		return c;
	}

	public static JButton newOkButton(ActionListener listener) {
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
		JComboBox c = items == null ? new JComboBox() : new JComboBox(items);
		c.setName(name);
		return c;
	}

	/**
	 * A combo box showing the given vector itself, so later changes of the vector show in it.
	 */
	public static JComboBox newComboBox(String name, Vector<?> items) {
		JComboBox c = new JComboBox(items);
		c.setName(name);
		return c;
	}

	public static I18NComboBox newI18NComboBox(String name, I18NName[] model) {
		I18NComboBox c = new I18NComboBox(model);
		c.setName(name);
		return c;
	}

	public static JSpinner newSpinner(String name, SpinnerModel model) {
		JSpinner c = new JSpinner(model);
		c.setName(name);
		return c;
	}

	public static JDateChooser newDateChooser(String name) {
		JDateChooser c = new JDateChooser();
		c.setName(name);
		return c;
	}

	public static JTable newTable(String name) {
		JTable c = new JTable();
		c.setName(name);
		return c;
	}

	public static JScrollPane newScrollPane(String name, Component view) {
		JScrollPane c = new JScrollPane(view);
		c.setName(name);
		return c;
	}

	public static JSplitPane newHorizontalSplit(Component left, Component right) {
		JSplitPane c = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
		c.setContinuousLayout(true);
		c.setBorder(null);
		return c;
	}

	public static JToolBar newToolBar() {
		JToolBar c = new JToolBar();
		c.setFloatable(false);
		return c;
	}
}
