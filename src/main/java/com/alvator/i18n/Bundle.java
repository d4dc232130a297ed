/*
 * Loads the framework's bundle once, when the class loads, and wraps it in a resource map with no
 * parent.
 */
package com.alvator.i18n;

import java.util.ResourceBundle;

/**
 * The framework's own bundle.
 */
public class Bundle {

	public static final ResourceBundle ARCH = RBWrapper.getWrappedBundle("i18n.arch");

	public static final ResourceMap ARCH_MAP = new ResourceMap(null, ARCH);
}
