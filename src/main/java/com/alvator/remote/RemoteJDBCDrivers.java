/*
 * Supplies JDBC drivers for a remote setup: the list comes from the RemoteServerConfig found
 * through Elixir.get, and getDrivers copies it into a new combo box model in list order.
 */
package com.alvator.remote;

import com.alvator.arch.Elixir;
import com.alvator.data2.datasource.jdbc.IJDBCDrivers;
import com.alvator.data2.datasource.jdbc.JDBCDriver;

import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JTextField;

public class RemoteJDBCDrivers implements IJDBCDrivers {
	
	/* (non-Javadoc)
	 * @see com.alvator.data2.datasource.jdbc.IJDBCDrivers#getAvailableDrivers()
	 */
	public List<JDBCDriver> getAvailableDrivers() {
		// The cast requires the registered IServerConfig to be a RemoteServerConfig.
		RemoteServerConfig config = (RemoteServerConfig)Elixir.get(IServerConfig.class);
		return config.getJDBCDrivers();
	}
	
	/* (non-Javadoc)
	 * @see com.alvator.data2.datasource.jdbc.IJDBCDrivers#getDrivers()
	 */
	public ComboBoxModel getDrivers() {
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (JDBCDriver d : getAvailableDrivers())
			model.addElement(d);
		return model;
	}
	
	/* (non-Javadoc)
	 * @see com.alvator.data2.datasource.jdbc.IJDBCDrivers#isRemote()
	 */
	public boolean isRemote() {
		// Always true, and showAvailability leaves the given field unchanged.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.alvator.data2.datasource.jdbc.IJDBCDrivers#showAvailability(javax.swing.JTextField)
	 */
	public void showAvailability(JTextField f) {
		// do nothing
	}

}
