/*
 * Declares the lookup of built-in and user functions, by name and type and as whole lists.
 */
package com.alvator.data2.function;

import com.alvator.data2.DataType;

import java.util.List;

/**
 * The functions available to data processing.
 */
public interface IFunctionFactory {

	void addUserFunction(DataType type, Function fn);

	void setUserFunctions(List<String> fnNames);

	Function getFunction(DataType type, String name);

	Function[] getAll();

	Function[] getAllCube();

	Function[] getAllWithRecord();

	Function[] getUserFunctions();
}
