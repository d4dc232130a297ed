/*
 * Background worker that loads up to 500 rows of a remote data source into a DataTable's model.
 * The constructor saves pending edits, gathers parameter values into m_Values and starts itself
 * only when values are available. construct performs the load through RemoteInterface.loadData
 * under the model's lock. finished and interrupt refresh the table and clear the state.
 */
package com.alvator.remote;

import com.alvator.arch.Elixir;
import com.alvator.arch.IThrobber;
import com.alvator.arch.worker.AbortableSwingWorker;
import com.alvator.data2.DataSourceDSL;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.composite.DataStore;
import com.alvator.ensemble.ds.DataTable;
import com.alvator.ensemble.ds.DataTableModel;
import com.alvator.ensemble.ui.ThrobbingPushContext;
import com.alvator.net.NetException;

import java.util.HashMap;
import java.util.Map;

public class RemoteLoadDataWorker extends AbortableSwingWorker {

	private DataTable m_DataTable;
	private String m_DataSource;
	private DataStore m_DataStore;
	private PushContext m_Context;
	
	public RemoteLoadDataWorker(DataTable table, String ds, IDataSource src, DataStore store, PushContext cxt) {
		super("Load " + ds);

		// Runs before start(), so pending edits are saved before any request is sent.
		RemoteInterface.saveAnyChanges();

		m_DataTable = table;
		m_DataSource = ds;
		m_DataStore = store;
		m_Context = cxt;

		// Without a context, the worker starts only if the store is a result and
		// DataTable.getParams returns true; otherwise it never starts. With a context, each source
		// parameter the context has a value for is copied.
		if (m_Context == null) {
			if (m_DataStore.isResult() && DataTable.getParams(src.getParameters(), m_Values, new DataSourceDSL(src))) {
				start();
			}
		}
		else {
			for (Parameter p : src.getParameters()) {
				if (cxt.getParameter(p.getName()) != null)
					m_Values.put(p.getName(), cxt.getParameter(p.getName()));
			}
			start();
		}

	}

	public Object construct() {
		DataTableModel model = m_DataTable.getModel();
		IThrobber throbber = Elixir.get(IThrobber.class);

		// The model stays locked for the whole load, including starting and stopping the throbber.
		synchronized(model) {
			try {
				throbber.startInfiniteThrob();

				model.setPushContext(new ThrobbingPushContext());
				// 500 is the maxRows limit; count is the server's record-count header, 0 when
				// absent.
				int count = RemoteInterface.loadData(m_DataSource, m_Values, model, 500, m_DataTable.isCountAllRecords());
				model.setTotalRowCount(count);
			}
			catch (NetException ex) {
				Elixir.error(I18N.REMOTE.getString("RemoteLoadDataWorker.ERROR_CANT_LOAD_DATA"), ex);
			}
			finally {
				throbber.stopInfiniteThrob();
			}

			return null;
		}
	}

	public void interrupt() {
		super.interrupt();

		// restore table to show number of records
		m_DataTable.getModel().fireTableStructureChanged();
		m_DataTable.updateDecorations();
		m_Context = null;
		m_Values = null;
	}

	public void finished() {
		super.finished();

		// restore table to show number of records
		m_DataTable.getModel().fireTableStructureChanged();
		m_DataTable.updateDecorations();

		m_Context = null;
		m_Values = null;
	}

	/**
	 * Its initializer runs before the constructor body, so it is non-null when the constructor
	 * fills it despite being declared last.
	 */
	private Map<String, String> m_Values = new HashMap<String, String>();

}
