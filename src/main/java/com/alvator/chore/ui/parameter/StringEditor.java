/*
 * Edits a parameter as plain text. The inherited dots button is disabled and hidden, and its
 * action and dialog hooks do nothing.
 */
package com.alvator.chore.ui.parameter;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class StringEditor extends AbstractParameterEditor {

	@Override
	public void init(ParametersPanel.ParameterModel model, int row, ParameterDefinition def) {
		super.init(model, row, def);
		m_Dots.setEnabled(false);
		m_Dots.setVisible(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
	}
	
	@Override
	protected String showDialog(Component comp) {
		return null;
	}	
	
	private static final long serialVersionUID = -6752757576377975733L;
}
