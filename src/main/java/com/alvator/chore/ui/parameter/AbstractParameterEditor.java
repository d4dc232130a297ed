/*
 * Edits one parameter value as a table cell. A borderless text field sits in a panel with a dots
 * button on its east side, and that panel is what the table shows. init() must run first, because
 * it binds the model, row, parameter and definition and builds the panel. Every text change goes
 * through edited() into column 1 of the model. The dots button calls the subclass's showDialog()
 * and copies a non-null result into both the field and the model.
 */
package com.alvator.chore.ui.parameter;

import com.alvator.chore.model.Parameter;
import com.alvator.chore.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.Document;

public abstract class AbstractParameterEditor extends JTextField implements
        IParameterEditor, ActionListener {

    /**
     * @see com.alvator.chore.ui.parameter.IParameterEditor#init(com.alvator.chore.ui.parameter.ParametersPanel.ParameterModel, int, com.alvator.chore.ui.parameter.ParameterDefinition)
     */
    @Override
    public void init(ParametersPanel.ParameterModel model, int row, ParameterDefinition definition) {
        m_Model = model;
        m_Row = row;
        m_Parameter = model.getParameter(m_Row);
        m_Definition = definition;

        /*
         * Set up parameter editor view.
         */
        setBorder(null);
        final Document doc = getDocument();
        // The listener is a CodeBlock given this editor and the name "edited", matching the public
        // edited() method below, so each keystroke reaches the model without a separate commit
        // step.
        doc.addDocumentListener(new CodeBlock(this, "edited"));
        
        m_Panel = new JPanel(new BorderLayout());
        m_Panel.add(this);
        
        m_Dots = SwingFactory.newDotsButton(this);
        m_Dots.setBorder(null);
        m_Dots.setBackground(UIManager.getColor("TextField.background")); //$NON-NLS-1$
        m_Dots.setToolTipText(I18N.CHOREOGRAPHER.getString("ParametersPanel.ToolTip.SET_PARAM_VALUE")); //$NON-NLS-1$
        m_Panel.add(m_Dots, BorderLayout.EAST);
        
        // Makes focus traversal cycle within the field and the dots button of this cell.
        m_Panel.setFocusCycleRoot(true);
    }

    /**
     * @see ParametersPanel
     * @see javax.swing.table.TableCellEditor
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object object,
            boolean isSelected, int row, int column) {
        final String paramValue = m_Parameter.getValue();
        // The stored value is reloaded each time editing starts, replacing any text left from
        // before; a null value shows as an empty field.
        if (paramValue != null) 
            setText(paramValue);
        else
            setText(""); //$NON-NLS-1$
        
        return m_Panel;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == m_Dots) {
            final String newValue = showDialog(this);
            if (newValue != null) {
                setText(newValue);
                // setText above has already fired edited(), which refreshed m_Row, so this write
                // lands on the parameter's current row.
                m_Model.setValueAt(newValue, m_Row, 1);
            } else {
                // A null result means no value was chosen, so the field goes back to the stored
                // value.
                setText(m_Parameter.getValue());
            }
        }
    }

    public void edited() {
        m_Row = m_Model.getParameterList().indexOf(m_Parameter); // rows move (up, down, minus): the parameter's row now
        // The index is -1 once the parameter has been removed from the list, and the change is
        // then dropped rather than written to another row.
        if (m_Row >= 0)
        m_Model.setValueAt(getText(), m_Row, 1);
    }

    /**
     * @see ParametersPanel
     */
    @Override
    public Object getCellValue() {
        return getText();
    }
    
    protected abstract String showDialog(Component parent);
    
    protected String getCurrentParamValue() {
        String paramValue = m_Parameter.getValue();
        if (StringUtil.notEmpty(paramValue))
            return paramValue;
        
        return m_Definition.getDefaultValue();
    }
    
    protected static final String DIALOG_TITLE = I18N.CHOREOGRAPHER.getString("ParametersPanel.SetParameterDialog.TITLE"); //$NON-NLS-1$
    
    protected Parameter m_Parameter;
    protected int m_Row;
    protected ParameterDefinition m_Definition;
    protected ParametersPanel.ParameterModel m_Model;
    protected JPanel m_Panel;
    protected JButton m_Dots;
}
