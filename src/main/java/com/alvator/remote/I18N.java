/*
 * Loads the remote module's message bundle once and layers it over Bundle.ARCH_MAP in REMOTE_MAP,
 * which ConnectionDialog uses to inject component texts.
 */
package com.alvator.remote;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.RBWrapper;
import com.alvator.i18n.ResourceMap;

import java.util.ResourceBundle;

/**
 * Storage for internationalization resources.
 * 
 * @see RBWrapper
 */
public class I18N 
{
    public static final ResourceBundle REMOTE =
        RBWrapper.getWrappedBundle("i18n.remote");
    
    public static final ResourceMap REMOTE_MAP =
        new ResourceMap(Bundle.ARCH_MAP, REMOTE);
}
