package com.alvator.net;

/**
 * A request to the server failed.
 */
public class NetException extends Exception {

	/**
	 * Carries only a message, with no cause chained.
	 */
	public NetException(String message) {
		super(message);
	}

	private static final long serialVersionUID = 1L;
}
