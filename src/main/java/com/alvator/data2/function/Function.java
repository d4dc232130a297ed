package com.alvator.data2.function;

import com.alvator.data2.DataType;

/**
 * An aggregate function: updated with values, then asked for its result.
 */
public interface Function {

	String getName();

	Object getResult();

	String getResultName(String columnName);

	DataType getResultType(DataType in);

	void reset();

	void update(Object value);

	void update(Object[] values);

	Object clone();
}
