/*
 * Wraps one datastore element and reads its name and result flag from attributes.
 */
package com.alvator.data2.datasource.composite;

import com.alvator.data2.Parameter;
import com.alvator.data2.datasource.DataSourceDefinition;

import java.util.List;

import org.jdom2.Element;

/**
 * A named output of a composite data source: &lt;datastore name="NAME" result="true"&gt;...&lt;/datastore&gt;.
 */
public class DataStore {

	private final Element m_Definition;

	public DataStore(Element definition) {
		m_Definition = definition;
	}

	public String getName() {
		return m_Definition.getAttributeValue("name");
	}

	public boolean isResult() {
		// Only the exact value "true" counts; "TRUE" or a missing attribute gives false.
		return "true".equals(m_Definition.getAttributeValue("result"));
	}

	public List<Parameter> getParameters() {
		// Scans only this store's element and its descendants.
		return DataSourceDefinition.findParameters(m_Definition);
	}

	public String toString() {
		return getName();
	}
}
