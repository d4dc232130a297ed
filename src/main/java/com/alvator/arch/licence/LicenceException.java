package com.alvator.arch.licence;

/**
 * A licence is missing, unreadable or not valid.
 */
public class LicenceException extends Exception {

	public LicenceException(String message) {
		super(message);
	}

	private static final long serialVersionUID = 1L;
}
