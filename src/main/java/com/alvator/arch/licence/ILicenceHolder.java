package com.alvator.arch.licence;

/**
 * Gives the product's licence.
 */
public interface ILicenceHolder {

	/**
	 * The licence, installed or not; never null.
	 */
	ILicence getLicence();
}
