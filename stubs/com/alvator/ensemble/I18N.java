// Stand-in for the data designer module (ensemble): its resource bundle.
package com.alvator.ensemble;

import com.alvator.i18n.RBWrapper;

import java.util.ResourceBundle;

public class I18N {

	public static final ResourceBundle ENSEMBLE = RBWrapper.getWrappedBundle("i18n.ensemble");
}
