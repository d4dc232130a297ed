/*
 * Behaves like StringEditor, except that a NumberDocument, installed before super.init(), holds
 * the field's text and the field shows a number-field tooltip.
 */
package com.alvator.chore.ui.parameter;

import com.alvator.i18n.Bundle;
import com.alvator.ui.NumberDocument;

public class NumberEditor extends StringEditor {

    @Override
    public void init(ParametersPanel.ParameterModel model, int row, ParameterDefinition type) {
        setDocument(new NumberDocument());
        super.init(model, row, type);
        setToolTipText(Bundle.ARCH.getString("NumberFieldTip")); //$NON-NLS-1$
    }
}
