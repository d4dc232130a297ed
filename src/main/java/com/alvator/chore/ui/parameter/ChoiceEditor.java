/*
 * Offers the parameter's allowed values, which ParameterUtil.getChoices takes from the
 * definition's type string, in a SelectOptionDialog given the current or default value, and
 * returns the dialog's selection.
 */
package com.alvator.chore.ui.parameter;

import com.alvator.data2.ParameterUtil;

import java.awt.Component;

public class ChoiceEditor extends AbstractParameterEditor {

    private static final long serialVersionUID = 4311056537475454348L;

    @Override
    protected String showDialog(Component parent) {
        // get all possible values of this parameter.
        final String[] choices = ParameterUtil.getChoices(
                m_Definition.getTypeString());
        
        // show dialog
        final SelectOptionDialog dialog = new SelectOptionDialog(
                parent,
                DIALOG_TITLE,
                m_Parameter.getKey(),
                choices,
                getCurrentParamValue());
        
        return dialog.getSelectedValue();
    }
}
