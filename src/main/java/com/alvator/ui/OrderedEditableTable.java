/*
 * Adds up and down buttons to EditableTable and enables them only when the selected rows can move.
 */
package com.alvator.ui;

import javax.swing.table.TableModel;

/**
 * An editable table whose rows the user also moves up and down.
 */
public class OrderedEditableTable extends EditableTable {

	private static final long serialVersionUID = 1L;

	public OrderedEditableTable(TableModel model, boolean showEdit) {
		this(model, showEdit, true);
	}

	public OrderedEditableTable(TableModel model, boolean showEdit, boolean showCopyPaste) {
		super(model, showEdit, showCopyPaste);
		addButton("up");
		addButton("down");
	}

	protected boolean isAllowed(String command, int[] rows) {
		if ("up".equals(command)) {
			// rows[0] is taken as the topmost selected row; up needs it below row 0.
			return rows.length > 0 && rows[0] > 0;
		}
		if ("down".equals(command)) {
			// Down with 5 rows: a last selected row of 4 blocks it, 3 allows it.
			return rows.length > 0 && rows[rows.length - 1] < m_Table.getRowCount() - 1;
		}
		return super.isAllowed(command, rows);
	}
}
