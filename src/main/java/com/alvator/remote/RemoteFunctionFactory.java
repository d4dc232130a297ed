/*
 * Function factory used in remote mode. Built-in functions come from the static tables of
 * FunctionFactory: getAll returns ALL, and getAllCube and getAllWithRecord append CUBE or RECORD
 * to it. User-defined functions are not evaluated here. addUserFunction only logs a warning, and
 * setUserFunctions stores name-only RemoteFunction placeholders whose computing methods all throw
 * UnsupportedOperationException.
 */
package com.alvator.remote;

import com.alvator.data2.DataType;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.FunctionFactory;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.function.LocalFunctionFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class RemoteFunctionFactory implements IFunctionFactory {

	/*
	 *  (non-Javadoc)
	 * @see com.alvator.data2.function.IFunctionFactory#addUserFunction(com.alvator.data2.DataType, com.alvator.data2.function.Function)
	 */
	public void addUserFunction(DataType type, Function fn) {
		// User-defined functions must live on the server
		m_Log.warn("User-defined functions must be placed on the server: " + fn.getName());
	}

	/*
	 *  (non-Javadoc)
	 * @see com.alvator.data2.function.IFunctionFactory#setUserFunctions(java.util.List)
	 */
	public void setUserFunctions(List<String> fnNames) {
		// The previous set is replaced, not merged. Keys in the TreeMap are sorted, and a repeated
		// name keeps only its last placeholder.
		m_UserFunctions.clear();
		for (String name : fnNames) {
			m_UserFunctions.put(name, new RemoteFunction(name));
		}		
	}

	/*
	 *  (non-Javadoc)
	 * @see com.alvator.data2.function.IFunctionFactory#getFunction(com.alvator.data2.DataType, java.lang.String)
	 */
	public Function getFunction(DataType type, String name) {
		// An unknown name falls back to the entry FunctionFactory returns for a null name, after a
		// warning, so callers still receive some function of the requested type.
		Function ret = FunctionFactory.getFunction(type, name);
		if (ret == null) {
			m_Log.warn("No function \"" + name + "\" found");
			ret = FunctionFactory.getFunction(type, null);
		}
		
		// A clone is returned so that each caller gets its own accumulator state rather than the
		// shared table instance.
		return (Function)ret.clone();
	}

	/*
	 *  (non-Javadoc)
	 * @see com.alvator.data2.function.IFunctionFactory#getAll()
	 */
	public Function[] getAll() {
		List<Function> list = new ArrayList<Function>();
		
		for (Function fn : FunctionFactory.ALL) {
			list.add(fn);
		}
		
		// The zero-length array only supplies the element type. An empty list returns that shared
		// empty array, while a non-empty one gets a new array.
		return list.toArray(FN_ARRAY);
	}

	/*
	 *  (non-Javadoc)
	 * @see com.alvator.data2.function.IFunctionFactory#getAllCube()
	 */
	public Function[] getAllCube() {
		List<Function> list = new ArrayList<Function>();
		
		// Entries from ALL come first, followed by the cube-only entries. Duplicates between the
		// tables are not removed.
		for (Function fn : FunctionFactory.ALL) {
			list.add(fn);
		}
		for (Function fn : FunctionFactory.CUBE) {
			list.add(fn);
		}
		
		return list.toArray(FN_ARRAY);
	}

	/*
	 *  (non-Javadoc)
	 * @see com.alvator.data2.function.IFunctionFactory#getAllWithRecord()
	 */
	public Function[] getAllWithRecord() {
		List<Function> list = new ArrayList<Function>();
		
		// Entries from ALL come first, followed by the record-only entries, in table order.
		for (Function fn : FunctionFactory.ALL) {
			list.add(fn);
		}
		for (Function fn : FunctionFactory.RECORD) {
			list.add(fn);
		}
		
		return list.toArray(FN_ARRAY);
	}

	/*
	 *  (non-Javadoc)
	 * @see com.alvator.data2.function.IFunctionFactory#getUserFunctions()
	 */
	public Function[] getUserFunctions() {
		List<Function> list = new ArrayList<Function>();
		// The result is always empty, whatever setUserFunctions stored.
		return list.toArray(FN_ARRAY);
	}

	private final Map<String, Function> m_UserFunctions = new TreeMap<String, Function>();
	
	private static final Function[] FN_ARRAY = new Function[0];
	private static final Logger m_Log = Logger.getLogger(LocalFunctionFactory.class);
	
	/**
	 * A placeholder that carries only a name. It can label result columns, but any attempt to
	 * compute with it throws.
	 */
	private static class RemoteFunction implements Function {
		public RemoteFunction(String name) {
			m_Name = name;
		} // Constructor()

		/*
		 *  (non-Javadoc)
		 * @see com.alvator.data2.function.Function#getName()
		 */
		public String getName() {
			return m_Name;
		}

		/*
		 *  (non-Javadoc)
		 * @see com.alvator.data2.function.Function#getResult()
		 */
		public Object getResult() {
			throw new UnsupportedOperationException();
		}

		/*
		 *  (non-Javadoc)
		 * @see com.alvator.data2.function.Function#getResultName(java.lang.String)
		 */
		public String getResultName(String columnName) {
			// For example, name "sum" and column "price" give "sum(price)".
			return new StringBuilder(m_Name).append("(").append(columnName).append(")").toString();
		}

		/*
		 *  (non-Javadoc)
		 * @see com.alvator.data2.function.Function#getResultType(com.alvator.data2.DataType)
		 */
		public DataType getResultType(DataType in) {
			throw new UnsupportedOperationException();
		}

		/*
		 *  (non-Javadoc)
		 * @see com.alvator.data2.function.Function#reset()
		 */
		public void reset() {
			throw new UnsupportedOperationException();
		}

		/*
		 *  (non-Javadoc)
		 * @see com.alvator.data2.function.Function#update(java.lang.Object)
		 */
		public void update(Object o) {
			throw new UnsupportedOperationException();
		}

		/*
		 *  (non-Javadoc)
		 * @see com.alvator.data2.function.Function#update(java.lang.Object[])
		 */
		public void update(Object[] o) {
			throw new UnsupportedOperationException();
		}

		/*
		 *  (non-Javadoc)
		 * @see com.alvator.data2.function.Function#clone()
		 */
		public Object clone() {
			// Returning the same instance is enough because the only state is the final name.
			return this;
		}
		
		private final String m_Name;
	} // RemoteFunction
} // RemoteFunctionFactory
