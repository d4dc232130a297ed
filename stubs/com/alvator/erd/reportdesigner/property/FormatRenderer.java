// Stand-in for the report designer module (erd): property renderer, registered only.
package com.alvator.erd.reportdesigner.property;

import com.alvator.ui.property.IPropertyRenderer;

public class FormatRenderer implements IPropertyRenderer {
}
