/*
 * Provides the built-in aggregate functions as shared instances in three lists. getFunction looks
 * a name up across them. Each Basic instance is one stateful accumulator: reset clears it, update
 * feeds it values, and getResult reads it.
 */
package com.alvator.data2.function;

import com.alvator.data2.DataType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The built-in functions: ALL work on any column, RECORD pick a record's value,
 * CUBE are those of cube (OLAP) data, which this client has none of.
 */
public class FunctionFactory {

	/**
	 * getFunction returns these shared instances themselves. clone gives an independent copy with
	 * its state reset.
	 */
	public static final List<Function> ALL = Arrays.<Function>asList(new Basic("Count"), new Basic("Sum"),
			new Basic("Average"), new Basic("Min"), new Basic("Max"));
	public static final List<Function> CUBE = Collections.emptyList();
	public static final List<Function> RECORD = Arrays.<Function>asList(new Basic("First"), new Basic("Last"));

	/**
	 * @return the function of that name (ignoring case), the first of ALL for a null name,
	 * null for an unknown one
	 */
	public static Function getFunction(DataType type, String name) {
		// A null name gives Count, the first entry of ALL.
		if (name == null) {
			return ALL.get(0);
		}
		// The type argument is not used. Lists are searched ALL, then CUBE, then RECORD, and the
		// first match wins.
		for (List<Function> list : Arrays.asList(ALL, CUBE, RECORD)) {
			for (Function fn : list) {
				if (fn.getName().equalsIgnoreCase(name)) {
					return fn;
				}
			}
		}
		return null;
	}

	private static class Basic implements Function, Cloneable {

		private final String m_Name;
		private int m_Count;
		private double m_Sum;
		private Object m_Value;

		Basic(String name) {
			m_Name = name;
		}

		public String getName() {
			return m_Name;
		}

		/**
		 * Count is returned boxed as an Integer and Sum as a Double. Average is null until a value
		 * has been counted. Min, Max, First and Last return the kept value.
		 */
		public Object getResult() {
			if ("Count".equals(m_Name)) {
				return m_Count;
			} else if ("Sum".equals(m_Name)) {
				return m_Sum;
			} else if ("Average".equals(m_Name)) {
				return m_Count == 0 ? null : m_Sum / m_Count;
			}
			return m_Value;
		}

		public String getResultName(String columnName) {
			return m_Name + "(" + columnName + ")";
		}

		public DataType getResultType(DataType in) {
			if ("Count".equals(m_Name)) {
				return DataType.INTEGER;
			} else if ("Sum".equals(m_Name) || "Average".equals(m_Name)) {
				return DataType.DOUBLE;
			}
			return in;
		}

		public void reset() {
			m_Count = 0;
			m_Sum = 0;
			m_Value = null;
		}

		@SuppressWarnings("unchecked")
		public void update(Object value) {
			// Null values are skipped, so they count for nothing and do not change Average.
			if (value == null) {
				return;
			}
			m_Count++;
			// Non-numeric values are counted but not summed. For example, "a" and "b" give Count
			// 2, Sum 0.0 and Average 0.0.
			if (value instanceof Number) {
				m_Sum += ((Number) value).doubleValue();
			}
			// The first non-null value is always kept, which is how First works. Last replaces it
			// each time, and Min and Max replace it on compareTo. For example, Min over 5, 3, 7
			// keeps 5, then 3, then keeps 3. Values must be mutually comparable, or the cast or
			// compareTo throws.
			if (m_Value == null || "Last".equals(m_Name)
					|| "Min".equals(m_Name) && ((Comparable<Object>) value).compareTo(m_Value) < 0
					|| "Max".equals(m_Name) && ((Comparable<Object>) value).compareTo(m_Value) > 0) {
				m_Value = value;
			}
		}

		public void update(Object[] values) {
			for (Object v : values) {
				update(v);
			}
		}

		public Object clone() {
			try {
				// The shallow copy shares no mutable state, and reset clears the copied counters.
				Basic b = (Basic) super.clone();
				b.reset();
				return b;
			} catch (CloneNotSupportedException ex) {
				throw new IllegalStateException(ex);
			}
		}
	}
}
