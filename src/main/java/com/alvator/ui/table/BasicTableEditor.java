package com.alvator.ui.table;

import javax.swing.AbstractCellEditor;
import javax.swing.table.TableCellEditor;

/**
 * Base of the table cell editors: listener handling, stop and cancel come from AbstractCellEditor.
 */
public abstract class BasicTableEditor extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;
}
