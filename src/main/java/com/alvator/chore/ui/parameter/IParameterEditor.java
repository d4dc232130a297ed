package com.alvator.chore.ui.parameter;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JTable;

/**
 * init must be called before the editor is used as a cell editor; it links the editor to the model
 * row.
 */
public interface IParameterEditor extends Serializable {

    /**
     * Initializes the event listeners and set up the UI for this editor.
     * 
     * @param model   The editor model is created based on.
     * @param row     This editor exists in which row.
     * @param type    {@link ParameterDefinition} instance of parameter is created based on.
     */
    public void init(ParametersPanel.ParameterModel model, int row, ParameterDefinition type);
    
    /**
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object object,
            boolean isSelected, int row, int column);
    
    /**
     * Retrieve the edited value of this editor.
     * @see ParametersPanel
     */
    public Object getCellValue();
}
