package com.alvator.arch;

/**
 * Shows messages to the user.
 *
 * @see Elixir#error(String, Throwable)
 */
public interface IErrorHandler {

	/**
	 * @param messageType a JOptionPane message type
	 */
	void show(String message, Throwable t, int messageType);
}
