package com.alvator.arch.licence;

import com.alvator.arch.Elixir;

/**
 * What the licence allows.
 */
public class LicenceUtil {

	/**
	 * True only with a valid licence, which covers every feature of the product.
	 */
	public static boolean isLicensed(String feature) {
		return isValid();
	}

	/**
	 * True while no valid licence is held.
	 */
	public static boolean isReadOnly() {
		return !isValid();
	}

	/**
	 * Licensed and not read-only: both mean a valid licence, so it is checked once.
	 */
	public static boolean isEditable(String feature) {
		return isValid();
	}

	private static boolean isValid() {
		ILicenceHolder holder = Elixir.get(ILicenceHolder.class);
		if (holder == null) {
			return false;
		}
		try {
			holder.getLicence().ensureValid();
			return true;
		} catch (LicenceException ex) {
			return false;
		}
	}
}
