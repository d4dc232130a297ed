// Stand-in for the data designer module (ensemble): the data view of the designer; parameters take their defaults.
package com.alvator.ensemble.ds;

import com.alvator.data2.DataSourceDSL;
import com.alvator.data2.Parameter;
import com.alvator.data2.datasource.composite.DataStore;
import com.alvator.ensemble.canvas.CompositeDiagram;
import com.alvator.ensemble.canvas.InOutGO;

import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;

public class DataTable extends JScrollPane {

	private final DataTableModel m_Model = new DataTableModel();

	public DataTable() {
		setViewportView(new JTable(m_Model));
	}

	/**
	 * Puts the default values of the parameters of the node's data source into values.
	 * @return true (the stand-in does not prompt, so is never cancelled)
	 */
	public static boolean getParams(InOutGO go, Map<String, String> values, DataSourceDSL dsl) {
		return getParams(((CompositeDiagram) go.getDiagram()).getDataSource().getParameters(), values, dsl);
	}

	public static boolean getParams(List<Parameter> params, Map<String, String> values, DataSourceDSL dsl) {
		for (Parameter p : params) {
			values.put(p.getName(), p.getDefaultValue());
		}
		return true;
	}

	public boolean isCountAllRecords() {
		return false;
	}

	public DataTableModel getModel() {
		return m_Model;
	}

	public void setCurrentDataStore(DataStore store) {
	}

	public void updateDecorations() {
		repaint();
	}
}
