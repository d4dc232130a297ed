// Stand-in for the dashboard module (perspective): the view of a perspective, which owns its internal
// data sources (view:, slice:, cache:, temp:).
package com.alvator.perspective.designer;

import com.alvator.arch.IPanelView;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;

public abstract class PerspectiveTab implements IPanelView {

	public abstract IDataSource loadDataSource(DataSourceManager context, String name) throws DataException;
}
