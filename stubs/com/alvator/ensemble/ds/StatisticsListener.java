// Stand-in for the data designer module (ensemble): counts the records pushed.
package com.alvator.ensemble.ds;

import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.IDataSource;

public class StatisticsListener implements DataListener {

	private int m_Count;

	public Statistics getStatistics() {
		return new Statistics(m_Count, 0, 0);
	}

	public void startData(IDataSource src) {
	}

	public boolean processRecord(DataRecord record) {
		m_Count++;
		return true;
	}

	public void endData(IDataSource src) {
	}

	public void startGroup(DataGroup group) {
	}

	public void endGroup(DataGroup group) {
	}

	public static class Statistics {

		private final int m_Count;

		public Statistics(int count, long start, long stop) {
			m_Count = count;
		}

		public int getCount() {
			return m_Count;
		}
	}
}
