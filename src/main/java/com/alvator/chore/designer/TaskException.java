package com.alvator.chore.designer;

/** A task could not be created. */
public class TaskException extends Exception {
	public TaskException(String message, Throwable cause) {
		super(message, cause);
	}
}
