/*
 * Creates a task by instantiating the model class named by the type, so "Echo" gives
 * com.alvator.chore.model.Echo, through the thread's context class loader.
 */
package com.alvator.chore.designer;

import com.alvator.chore.model.Task;

public class TaskFactory {
	final static private String BASE = "com.alvator.chore.model.";

	static public Task newTask(String type) throws TaskException {
		try {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			Class<?> cls = Class.forName(BASE + type, true, cl);
			return (Task)cls.newInstance();
		}
		catch (Throwable t) {
			throw new TaskException("Task can't be created: " + type, t);
		}
	}
}
