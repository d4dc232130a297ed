package com.alvator.data2;

/**
 * A failure reading, writing or describing data.
 */
public class DataException extends Exception {

	public DataException(String message) {
		super(message);
	}

	public DataException(String message, Throwable cause) {
		super(message, cause);
	}
}
