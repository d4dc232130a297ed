package com.alvator.data2.datasource.jdbc;

import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JTextField;

/**
 * The JDBC drivers available to data sources.
 */
public interface IJDBCDrivers {

	List<JDBCDriver> getAvailableDrivers();

	ComboBoxModel getDrivers();

	boolean isRemote();

	void showAvailability(JTextField f);
}
