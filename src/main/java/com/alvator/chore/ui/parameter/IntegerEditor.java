/*
 * Behaves like StringEditor, except that a NonNegativeIntegerDocument, installed before
 * super.init(), holds the field's text and the field shows an integer-field tooltip.
 */
package com.alvator.chore.ui.parameter;

import com.alvator.i18n.Bundle;
import com.alvator.ui.NonNegativeIntegerDocument;

public class IntegerEditor extends StringEditor {

    @Override
    public void init(ParametersPanel.ParameterModel model, int row, ParameterDefinition type) {
        setDocument(new NonNegativeIntegerDocument());
        super.init(model, row, type);
        setToolTipText(Bundle.ARCH.getString("IntegerFieldTip")); //$NON-NLS-1$
    }
}
