/*
 * Renders time cells with centered text. When highlighting is on, only rows whose error message
 * equals the model's first error are shown in red, with that message as the tooltip. All other
 * cells are black and have no tooltip.
 */
package com.alvator.chore.wizard.calendar;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TimeIntervalRenderer extends DefaultTableCellRenderer {

	public TimeIntervalRenderer(TimeIntervalModel model) {
		this(model, false);
	}

	public TimeIntervalRenderer(TimeIntervalModel model, boolean highlightInvalidCells) {
		m_Model = model;
		m_HighlightCells = highlightInvalidCells;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);

		if (c instanceof JLabel) {
			((JLabel)c).setHorizontalAlignment(JLabel.CENTER);
		}

		// For example, if rows 1 and 3 are duplicates and row 2 has a bad format, the first error
		// is row 1's. Rows 1 and 3 turn red, while row 2 stays black because its message differs.
		String currentWarning = m_Model.findFirstError();
		if ( (currentWarning != null ) && m_HighlightCells) {
			String errMsg = m_Model.getErrorMessage(row);
			if (currentWarning.equals(errMsg)) {
				c.setForeground(Color.RED);
				setToolTipText( errMsg );
			} else {
				c.setForeground(Color.BLACK);
				setToolTipText( null );
			}
		} else {
			c.setForeground(Color.BLACK);
			setToolTipText( null );
		}

		return c;
	}

	/**************
	 * Data Members
	 *************/
	private boolean m_HighlightCells = false;
	protected TimeIntervalModel m_Model;

	private static final long serialVersionUID = -5962630200455663482L;
}
