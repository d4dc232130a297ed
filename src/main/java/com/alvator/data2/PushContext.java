package com.alvator.data2;

/**
 * The parameter values a data source is pushed with.
 */
public interface PushContext {

	String getParameter(String name);
}
