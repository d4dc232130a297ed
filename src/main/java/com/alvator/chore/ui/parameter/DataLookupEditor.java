/*
 * Shows values loaded through data-source lookups for a lookup parameter. Each registered loader
 * is tried in list order with the lookup taken from the definition's type string. The first
 * non-empty result wins, and the dialog's selection is returned.
 */
package com.alvator.chore.ui.parameter;

import com.alvator.data2.ParameterUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public class DataLookupEditor extends AbstractParameterEditor {

    private static final long serialVersionUID = 5740914291831883082L;
    
    public void setDataSourceLoaders(List<ParameterUtil.DSLookup> dsLoaders) {
        this.dsLoaders = dsLoaders;
    }
    
    @Override
    protected String showDialog(Component parent) {
        // get all possible values of this parameter.
        Object[] choices = null;
        // With no loaders the choices stay null; if every loader finds nothing, the last empty
        // array is what the dialog gets.
        for (ParameterUtil.DSLookup loader : dsLoaders) {
            final String lookup = ParameterUtil.getLookup(m_Definition.getTypeString());
            choices = ParameterUtil.lookupChoices(loader, lookup);
            if (choices.length > 0) {
                break; // found a datasource that can load the choices.
            }
        }
        
        // show dialog
        final SelectOptionDialog dialog = new SelectOptionDialog(
                parent,
                DIALOG_TITLE,
                m_Parameter.getKey(),
                choices, // might be null
                getCurrentParamValue());
        
        return dialog.getSelectedValue();
    }
    
    private List<ParameterUtil.DSLookup> dsLoaders = new ArrayList<ParameterUtil.DSLookup>();
}
