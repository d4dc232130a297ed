/*
 * Loads a composite definition and wraps each datastore child as a DataStore, in document order.
 * It finds the store marked as result, or the one whose name matches a canvas object.
 */
package com.alvator.data2.datasource.composite;

import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.v2.repository.FileObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jdom2.Element;

/**
 * A data source built from others, with its data stores as &lt;datastore&gt; children.
 */
public class CompositeDataSource extends DataSourceDefinition {

	private final List<DataStore> m_DataStores = new ArrayList<DataStore>();

	public CompositeDataSource(Element definition, FileObject fo) {
		super(definition, fo);
		// Only datastore children in the definition's own namespace are taken.
		for (Element e : definition.getChildren("datastore", definition.getNamespace())) {
			m_DataStores.add(new DataStore(e));
		}
	}

	public Collection<DataStore> getDataStores() {
		return m_DataStores;
	}

	/**
	 * Returns the first store marked as result, or null when none is.
	 */
	public DataStore getResult() {
		for (DataStore ds : m_DataStores) {
			if (ds.isResult()) {
				return ds;
			}
		}
		return null;
	}

	/**
	 * Matching is by exact, case-sensitive name. Returns null when no store has that name.
	 */
	public DataStore getDataStore(DataStoreGO go) {
		for (DataStore ds : m_DataStores) {
			if (ds.getName().equals(go.getName())) {
				return ds;
			}
		}
		return null;
	}
}
