package com.alvator.data2;

import java.util.List;

/**
 * A source of records with a schema, pushed to a DataListener.
 */
public interface IDataSource {

	String getName();

	String getDescription();

	List<Parameter> getParameters();

	DataSchema getSchema();

	String getType();

	void pushTo(PushContext cxt, DataListener dl) throws DataException;

	<T> T getAdapter(Class<T> cls);
}
