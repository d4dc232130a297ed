package com.alvator.ui;

import com.alvator.i18n.Bundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table with a bar of buttons (plus, minus, and optionally copy and paste). The table does not change its
 * model: it sends each button's name as an action command to its listeners. Buttons needing a selection are
 * enabled only with one.
 */
public class EditableTable extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	protected final JTable m_Table;

	private final JToolBar m_Buttons = SwingFactory.newToolBar();
	private final List<ActionListener> m_Listeners = new ArrayList<ActionListener>();

	public EditableTable(TableModel model, boolean showEdit) {
		this(model, showEdit, true);
	}

	/**
	 * @param showEdit unused: the cells are edited in place
	 * @param showCopyPaste whether to offer copy and paste
	 */
	public EditableTable(TableModel model, boolean showEdit, boolean showCopyPaste) {
		super(new BorderLayout());
		m_Table = new JTable(model);
		m_Table.setFillsViewportHeight(true);
		add(new JScrollPane(m_Table), BorderLayout.CENTER);
		add(m_Buttons, BorderLayout.NORTH);
		addButton("plus");
		addButton("minus");
		if (showCopyPaste) {
			addButton("copy");
			addButton("paste");
		}
		m_Table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateButtons();
			}
		});
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updateButtons();
			}
		});
		m_Table.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					doPopup(e);
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					doPopup(e);
				}
			}
		});
	}

	/**
	 * Adds a button sending the action command name; its text and tool tip are the arch bundle's
	 * "EditableTable.&lt;name&gt;.text" and ".toolTipText".
	 */
	protected void addButton(String name) {
		JButton b = SwingFactory.newButton(name, this);
		b.setActionCommand(name);
		b.setText(Bundle.ARCH_MAP.getString("EditableTable." + name + ".text"));
		b.setToolTipText(Bundle.ARCH_MAP.getString("EditableTable." + name + ".toolTipText"));
		m_Buttons.add(b);
		updateButtons();
	}

	/**
	 * Whether the command can apply to the selected rows.
	 */
	protected boolean isAllowed(String command, int[] rows) {
		return rows.length > 0 || !("minus".equals(command) || "copy".equals(command));
	}

	private void updateButtons() {
		int[] rows = m_Table.getSelectedRows();
		for (Component c : m_Buttons.getComponents()) {
			c.setEnabled(isEnabled() && isAllowed(((JButton) c).getActionCommand(), rows));
		}
	}

	/**
	 * Called on a popup click on the table; nothing by default.
	 */
	protected void doPopup(MouseEvent e) {
	}

	/**
	 * Sends the command of a button (or of a popup item) to the listeners.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (isAllowed(command, m_Table.getSelectedRows())) {
			ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
			for (ActionListener l : new ArrayList<ActionListener>(m_Listeners)) {
				l.actionPerformed(ev);
			}
		}
	}

	public void addActionListener(ActionListener l) {
		m_Listeners.add(l);
	}

	public JTable getTable() {
		return m_Table;
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		m_Table.setEnabled(enabled);
		updateButtons();
	}

	public void setSingleSelectionMode() {
		m_Table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public void setAutoResizeMode(int mode) {
		m_Table.setAutoResizeMode(mode);
	}

	public void setAutoCreateColumns(boolean auto) {
		m_Table.setAutoCreateColumnsFromModel(auto);
	}

	public void setColumnRenderer(int column, TableCellRenderer renderer) {
		m_Table.getColumnModel().getColumn(column).setCellRenderer(renderer);
	}

	public void setDefaultRenderer(Class<?> type, TableCellRenderer renderer) {
		m_Table.setDefaultRenderer(type, renderer);
	}

	public void setDefaultEditor(Class<?> type, TableCellEditor editor) {
		m_Table.setDefaultEditor(type, editor);
	}

	/**
	 * Selects the row and scrolls to it; clears the selection when there is no such row.
	 */
	public void select(int row) {
		if (row >= 0 && row < m_Table.getRowCount()) {
			m_Table.setRowSelectionInterval(row, row);
			m_Table.scrollRectToVisible(m_Table.getCellRect(row, 0, true));
		} else {
			m_Table.clearSelection();
		}
	}

	public int getSelectedRow() {
		return m_Table.getSelectedRow();
	}

	public int[] getSelectedRows() {
		return m_Table.getSelectedRows();
	}

	/**
	 * Ends an edit in progress, keeping its value when the editor accepts it.
	 */
	public void disposeEditor() {
		if (m_Table.isEditing() && !m_Table.getCellEditor().stopCellEditing()) {
			m_Table.getCellEditor().cancelCellEditing();
		}
	}
}
