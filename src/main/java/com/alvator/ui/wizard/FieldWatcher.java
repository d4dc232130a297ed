package com.alvator.ui.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Re-checks the wizard's buttons (and so the page's completeness) after any change of a watched field. The check
 * runs once, after the events of the current change have been handled, so that it sees the final state.
 */
public class FieldWatcher implements DocumentListener, ActionListener, ItemListener, ChangeListener,
		TableModelListener, PropertyChangeListener {

	private final IWizard m_Wizard;
	private boolean m_Pending;

	public FieldWatcher(IWizard wizard) {
		m_Wizard = wizard;
	}

	private void changed() {
		if (m_Pending || m_Wizard.getContainer() == null) {
			return;
		}
		m_Pending = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				m_Pending = false;
				IWizardContainer container = m_Wizard.getContainer();
				if (container != null) {
					container.updateButtons();
				}
			}
		});
	}

	public void insertUpdate(DocumentEvent e) {
		changed();
	}

	public void removeUpdate(DocumentEvent e) {
		changed();
	}

	public void changedUpdate(DocumentEvent e) {
		changed();
	}

	public void actionPerformed(ActionEvent e) {
		changed();
	}

	public void itemStateChanged(ItemEvent e) {
		changed();
	}

	public void stateChanged(ChangeEvent e) {
		changed();
	}

	public void tableChanged(TableModelEvent e) {
		changed();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		changed();
	}
}
