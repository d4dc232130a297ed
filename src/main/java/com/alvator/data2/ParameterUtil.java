package com.alvator.data2;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Parameter types: <code>choice(a,b\,c)</code> lists the values, <code>lookup(ds,column)</code>
 * or <code>lookup(column)</code> takes them from a column of a data source.
 */
public class ParameterUtil {

	/**
	 * Finds the data sources a lookup names; a null name means the finder's own data source.
	 */
	public interface DSLookup {

		IDataSource getDataSource(String name) throws DataException;
	}

	public static String[] getChoices(String typeString) {
		String[] ret = getArguments(typeString, "choice(").split("(?<=[^\\\\])[\\,]");
		for (int i = 0; i < ret.length; i++) {
			ret[i] = ret[i].replaceAll("[\\\\](.)", "$1");
		}
		return ret;
	}

	public static String getLookup(String typeString) {
		return getArguments(typeString, "lookup(");
	}

	/**
	 * @return the distinct values of the lookup's column, none when they cannot be read
	 */
	public static Object[] lookupChoices(DSLookup loader, String lookup) {
		int comma = lookup.lastIndexOf(',');
		String dsName = comma < 0 ? null : lookup.substring(0, comma).trim();
		final String column = lookup.substring(comma + 1).trim();
		final Set<Object> values = new LinkedHashSet<Object>();
		try {
			loader.getDataSource(dsName).pushTo(new DefaultPushContext(), new DataListener() {
				private int m_Index = -1;

				public void startData(IDataSource src) {
					DataSchema schema = src.getSchema();
					for (int i = 0; i < schema.getColumnCount(); i++) {
						if (schema.getColumnName(i).equalsIgnoreCase(column)) {
							m_Index = i;
						}
					}
				}

				public boolean processRecord(DataRecord record) {
					if (m_Index >= 0) {
						values.add(record.getData(m_Index));
					}
					return m_Index >= 0;
				}

				public void endData(IDataSource src) {
				}

				public void startGroup(DataGroup group) {
				}

				public void endGroup(DataGroup group) {
				}
			});
		} catch (DataException ex) {
			s_Log.warn("Can't look up " + lookup + ": " + ex);
		}
		return values.toArray();
	}

	private static String getArguments(String typeString, String function) {
		String s = typeString.trim();
		if (s.startsWith(function)) {
			s = s.substring(function.length());
		}
		if (s.endsWith(")")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	private static final Logger s_Log = Logger.getLogger(ParameterUtil.class);
}
