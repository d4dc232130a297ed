package com.alvator.data2.function;

/**
 * The in-process function factory of the standalone product; this client runs the
 * functions on the server and only logs under this category.
 */
public class LocalFunctionFactory {
}
