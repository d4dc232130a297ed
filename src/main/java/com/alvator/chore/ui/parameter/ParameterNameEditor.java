/*
 * Edits the parameter-name cell by wrapping a borderless text field in a DefaultCellEditor, to
 * which the editor-side methods delegate. Each text change also goes straight into the model at
 * the table's current editing row and column, so the model follows typing before editing stops.
 * The renderer method is not supported and throws.
 */
package com.alvator.chore.ui.parameter;

import com.alvator.ui.EditableTable;
import com.alvator.ui.table.BasicTableEditor;
import com.alvator.util.CodeBlock;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ParameterNameEditor extends BasicTableEditor {

    public ParameterNameEditor(
            EditableTable etable,
            ParametersPanel.ParameterModel model) {
        super();
        m_Model = model;
        m_Table = etable;
        m_Text = new JTextField();
        m_Text.setBorder(null);
        // CodeBlock is given this editor and the name "edited", the public method below.
        m_Text.getDocument().addDocumentListener(new CodeBlock(this, "edited")); //$NON-NLS-1$
        m_Editor = new DefaultCellEditor(m_Text);
    }
    
    /**
     * Not supported; only the table cell editor methods are implemented.
     * 
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {
        throw new RuntimeException("Current implementation only supports table cell editor methods."); //$NON-NLS-1$
    }

    @Override
    public Object getCellEditorValue() {
        // Returns the text field's content through DefaultCellEditor.
        return m_Editor.getCellEditorValue();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object object, boolean isSelected,
            int row, int column) {
        return m_Editor.getTableCellEditorComponent(table, object, isSelected, row, column);
    }
    
    public void edited() {
        final int row = m_Table.getTable().getEditingRow();
        final int col = m_Table.getTable().getEditingColumn();
        // The table reports -1 when no cell is being edited, and text changes made then are not
        // written.
        if (row != -1 && col != -1) { // only while a cell is being edited.
            m_Model.setValueAt(m_Text.getText(), row, col);
        }
    }

    private ParametersPanel.ParameterModel m_Model = null;
    private EditableTable m_Table = null;
    private JTextField m_Text = null;
    private DefaultCellEditor m_Editor = null;
    
    private static final long serialVersionUID = 6210224155968762342L;
}
