/*
 * Wraps LicenceUtil's licensed and editable checks, with the product name fixed to
 * "Choreographer".
 */
package com.alvator.chore.ui;

import com.alvator.arch.licence.LicenceUtil;

public final class LicenseUtil {
  private LicenseUtil() {
  }
  public static boolean isLicensed() {
    return LicenceUtil.isLicensed("Choreographer");
  }
  public static boolean isEditable() {
    return LicenceUtil.isEditable("Choreographer");
  }
}
