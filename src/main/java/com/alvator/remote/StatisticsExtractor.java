/*
 * Captures a count, a start time and a stop time from the first three columns of a data record and
 * returns them as a Statistics value. The data and group callbacks do nothing.
 */
package com.alvator.remote;

import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.ds.StatisticsListener;

class StatisticsExtractor implements DataListener
{

    public StatisticsListener.Statistics getStatistics()
    {
        return new StatisticsListener.Statistics(m_Count, m_StartTime, m_StopTime);
    }

    public void endData(IDataSource src) throws DataException
    {
    }
    public void endGroup(DataGroup group) throws DataException
    {
    }
    public boolean processRecord(DataRecord record) throws DataException
    {
        // Column 0 must hold an Integer and columns 1 and 2 must hold Longs, and a null fails on
        // unboxing. Each later record overwrites the previous values, and before any record the
        // getter reports zeros.
        m_Count = (Integer) record.getData(0);
        m_StartTime = (Long) record.getData(1);
        m_StopTime = (Long) record.getData(2);
        return false;
    }
    public void startData(IDataSource src) throws DataException
    {
    }
    public void startGroup(DataGroup group) throws DataException
    {
    }

    private int m_Count;
    private long m_StartTime;
    private long m_StopTime;

}
