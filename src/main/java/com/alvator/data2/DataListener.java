package com.alvator.data2;

/**
 * Receives the data a data source pushes: startData, the records (grouped or not), endData.
 */
public interface DataListener {

	void startData(IDataSource src) throws DataException;

	void endData(IDataSource src) throws DataException;

	void startGroup(DataGroup group) throws DataException;

	void endGroup(DataGroup group) throws DataException;

	/**
	 * @return false to stop the data source pushing more records
	 */
	boolean processRecord(DataRecord record) throws DataException;
}
