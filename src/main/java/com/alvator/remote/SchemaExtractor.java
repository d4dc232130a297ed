/*
 * Records the schema that a data source reports when it starts delivering data, and ignores
 * groups, records and end events. processRecord returns false for every record.
 */
package com.alvator.remote;

import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;

/**
 * Captures the schema of a data source when data starts.
 */
class SchemaExtractor implements DataListener {
    
    /**
     * Null until startData has been called.
     */
    private DataSchema m_Schema;

    public DataSchema getSchema() {
        return m_Schema;
    }

    // implementation of DataListener interface

    @Override
    public void endData(IDataSource src) throws DataException {
    }

    @Override
    public void endGroup(DataGroup group) throws DataException {
    }

    @Override
    public boolean processRecord(DataRecord record) throws DataException {
        return false;
    }

    @Override
    public void startData(IDataSource src) throws DataException {
        // Each startData overwrites any schema captured earlier, so only the most recent source's
        // schema is kept.
        m_Schema = src.getSchema();
    }

    @Override
    public void startGroup(DataGroup group) throws DataException {
    }
}
