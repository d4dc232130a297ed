package com.alvator.data2;

/**
 * A push context without parameter values.
 */
public class DefaultPushContext implements PushContext {

	public String getParameter(String name) {
		return null;
	}
}
