/*
 * Colours parameter names by their status and gives a matching tooltip.
 * ParameterHighlighter.getRowColor decides each row's colour from the model. Red marks an enabled
 * parameter the model does not require. Blue marks a required one that has no value, or that is
 * disabled with no enabled twin. All other rows are black. The same colours drive
 * hasUnusedParameters() and hasParametersWithMissingValue(), which scan every row whether or not
 * highlighting is switched on.
 */
package com.alvator.chore.ui.parameter;

import com.alvator.chore.model.Parameter;
import com.alvator.chore.ui.I18N;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ParameterNameRenderer extends DefaultTableCellRenderer {

    /**
     * Set by the constructor or setParameterHighLights and read on each render call, so a change
     * shows at the next repaint.
     */
    private boolean m_HighlightParams = false;

    private ParameterHighlighter m_Highlighter; 
    protected ParametersPanel.ParameterModel m_Model;


    public ParameterNameRenderer(ParametersPanel.ParameterModel model) {
        this(model, false);
    }

    public ParameterNameRenderer(ParametersPanel.ParameterModel model,
            boolean highlightParams) {
        super();
        m_Model = model;
        m_HighlightParams = highlightParams;
        m_Highlighter = new ParameterHighlighter();
    }

    public void setParameterHighLights(boolean enabled) {
        m_HighlightParams = enabled;
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {

        Component c = super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);

        if (m_HighlightParams) {
            m_Highlighter.highlight(c, row, column);
            setToolTip(c.getForeground());
        } else {
            // DefaultTableCellRenderer returns the same component for every cell, so colour and
            // tooltip are reset here; otherwise a previous red or blue row would carry over.
            c.setForeground(Color.BLACK);
            setToolTipText(null);
        }

        return c;
    }

    private void setToolTip(Color fontColor) {
        // Compared by identity, which holds because getRowColor returns the Color constants
        // themselves; a new Color with the same RGB would get no tooltip.
        if (fontColor == Color.RED) {
            setToolTipText(I18N.CHOREOGRAPHER.getString("ParametersPanel.ToolTip.PARAM_NOT_NEEDED")); //$NON-NLS-1$
        } else if (fontColor == Color.BLUE) {
            setToolTipText(I18N.CHOREOGRAPHER.getString("ParametersPanel.ToolTip.MISSING_PARAM_VALUE")); //$NON-NLS-1$
        } else {
            setToolTipText(null);
        }
    }

    public boolean hasUnusedParameters() {
        return searchParameters(Color.RED);
    }

    public boolean hasParametersWithMissingValue() {
        return searchParameters(Color.BLUE);
    }

    private boolean searchParameters(Color targetColor) {
        final int count = m_Model.getRowCount();
        for (int row = 0; row < count; row++) {
            // Stops at the first matching row; with zero rows the answer is false.
            if (m_Highlighter.getRowColor(row).equals(targetColor)) {
                return true;
            }
        }
        return false;
    }
    
    private class ParameterHighlighter {

        public ParameterHighlighter() {
        }
        
        public Component highlight(Component c, int row, int column) {
            Color fontColor = getRowColor(row);
            c.setForeground(fontColor);
            return c;
        }
        
        private Color getRowColor(int row) {
            Parameter param = m_Model.getParameter(row);
            String paramName = param.getKey();
            String paramValue = param.getValue();
            boolean paramEnabled = Boolean.TRUE.equals(param.isEnabled());

            if (paramName.length() == 0 && paramValue.length() == 0) {
                return Color.BLACK; // empty row.
            } else if ("<GROUP>".equalsIgnoreCase(paramName)) { //$NON-NLS-1$
                return Color.BLACK; // group.
            } else if (m_Model.isRequired(paramName)) {
                if (!paramEnabled) { // param is required but not enabled.
                    boolean isDuplicatedAndEnabled = false;
                    List<String> enabledParams = m_Model.getEnabledParameterNames();
                    // Example: a disabled required row named host stays black if the model lists
                    // host among its enabled parameter names, so only one of the duplicates needs
                    // to be on.
                    isDuplicatedAndEnabled = enabledParams.contains(paramName);
                    return isDuplicatedAndEnabled ? Color.BLACK : Color.BLUE;
                } else { // param is required and enabled.
                    if (paramValue == null || paramValue.length() == 0) {
                        return Color.BLUE; // must provide a value.
                    } else {
                        return Color.BLACK; // value is provided.
                    }
                }
            } else { // param not required
                return paramEnabled ? Color.RED : Color.BLACK; // enabled but not needed.
            }
        }
    }
    
    private static final long serialVersionUID = -5962630200455663482L;
}
