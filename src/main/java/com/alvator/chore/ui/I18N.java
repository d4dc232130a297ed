/*
 * Loads the choreographer resource bundle once through RBWrapper and combines it with
 * Bundle.ARCH_MAP in a ResourceMap.
 */
package com.alvator.chore.ui;

import com.alvator.i18n.Bundle;
import com.alvator.i18n.RBWrapper;
import com.alvator.i18n.ResourceMap;

import java.util.ResourceBundle;

public class I18N {
  public static final ResourceBundle CHOREOGRAPHER = RBWrapper.getWrappedBundle("i18n.choreographer");
  /**
   * Declared after CHOREOGRAPHER so that static initialization has already set the bundle when
   * this map is built.
   */
  public static final ResourceMap CHOREOGRAPHER_MAP = new ResourceMap(Bundle.ARCH_MAP, CHOREOGRAPHER);
}
