// Stand-in for the data designer module (ensemble): counts the records pushed and times the push.
package com.alvator.ensemble.ds;

import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.IDataSource;

public class StatisticsListener implements DataListener {

	private int m_Count;
	private long m_Start;
	private long m_Stop;

	public Statistics getStatistics() {
		return new Statistics(m_Count, m_Start, m_Stop);
	}

	public void startData(IDataSource src) {
		m_Start = System.currentTimeMillis();
	}

	public boolean processRecord(DataRecord record) {
		m_Count++;
		return true;
	}

	public void endData(IDataSource src) {
		m_Stop = System.currentTimeMillis();
	}

	public void startGroup(DataGroup group) {
	}

	public void endGroup(DataGroup group) {
	}

	public static class Statistics {

		private final int m_Count;
		private final long m_Time;

		public Statistics(int count, long start, long stop) {
			m_Count = count;
			m_Time = stop - start;
		}

		public int getCount() {
			return m_Count;
		}

		public long getTime() {
			return m_Time;
		}
	}
}
