/*
 * Defines the fixed set of column types as singletons, so callers compare them with ==. get maps a
 * type name from a schema to one of these, and parse turns a value's text back into a Java object
 * of that type.
 */
package com.alvator.data2;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * The type of a column; values are written as text by toString and read back by parse.
 */
public final class DataType {

	public static final DataType STRING = new DataType("String");
	public static final DataType BOOLEAN = new DataType("Boolean");
	public static final DataType INTEGER = new DataType("Integer");
	public static final DataType LONG = new DataType("Long");
	public static final DataType DOUBLE = new DataType("Double");
	public static final DataType DECIMAL = new DataType("Decimal");
	public static final DataType TIMESTAMP = new DataType("Timestamp");

	/**
	 * get searches in this order and returns the first name that matches.
	 */
	private static final DataType[] s_Types = {STRING, BOOLEAN, INTEGER, LONG, DOUBLE, DECIMAL, TIMESTAMP};

	private final String m_Name;

	private DataType(String name) {
		m_Name = name;
	}

	/**
	 * The type of that name (ignoring case); String for an unknown name.
	 */
	public static DataType get(String name) {
		for (DataType t : s_Types) {
			if (t.m_Name.equalsIgnoreCase(name)) {
				return t;
			}
		}
		// A null name also ends here, because equalsIgnoreCase(null) is false.
		return STRING;
	}

	public String getName() {
		return m_Name;
	}

	public String getI18NName() {
		return m_Name;
	}

	/**
	 * Trims text for every type except STRING, which is returned as given. For example,
	 * INTEGER.parse(" 42 ") gives Integer 42. Text that does not fit the type makes the valueOf
	 * call or the BigDecimal constructor throw. BOOLEAN gives false for anything other than "true"
	 * in any case.
	 */
	public Object parse(String text) {
		if (this == BOOLEAN) {
			return Boolean.valueOf(text.trim());
		} else if (this == INTEGER) {
			return Integer.valueOf(text.trim());
		} else if (this == LONG) {
			return Long.valueOf(text.trim());
		} else if (this == DOUBLE) {
			return Double.valueOf(text.trim());
		} else if (this == DECIMAL) {
			return new BigDecimal(text.trim());
		} else if (this == TIMESTAMP) {
			return Timestamp.valueOf(text.trim());
		}
		return text;
	}

	public String toString() {
		return m_Name;
	}
}
