package com.alvator.arch.licence;

/**
 * The licence of the product.
 */
public interface ILicence {

	/**
	 * Whether a licence file is installed.
	 */
	boolean exists();

	/**
	 * @throws LicenceException if there is no licence, or it cannot be verified
	 */
	void ensureValid() throws LicenceException;
}
