/*
 * Resolves data source names in remote mode. A leading "repository:" is stripped. Internal names
 * are offered first to the perspective tab that is loading, or else to the current view if it is a
 * perspective tab. Anything not resolved that way is looked up as a repository file, loaded, and
 * wrapped in a RemoteDataSource under the stripped name.
 */
package com.alvator.remote;

import com.alvator.arch.Elixir;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.ds.DSUtil;
import com.alvator.perspective.PerspectiveDSM;
import com.alvator.perspective.designer.PerspectiveTab;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.IOException;

import org.apache.log4j.Logger;

public class RemoteDataSourceManager implements DataSourceManager
{

    /**
     * True only for a non-empty name starting with "view:", "slice:", "cache:" or "temp:", checked
     * case-sensitively; "view:sales" is internal, "views/sales" is not.
     */
    public static boolean isInternal(String dsName)
    {
        if (StringUtil.isEmpty(dsName)) {
            return false;
        }
        if (!dsName.startsWith("view:") &&
            !dsName.startsWith("slice:") &&
            !dsName.startsWith("cache:") &&
            !dsName.startsWith("temp:"))
        {
            return false;
        }
        return true;
    }

    @Override
    public IDataSource getDataSource(DataSourceManager context, String name) throws DataException
    {
        if (name.startsWith("repository:")) {
            // 11 is the length of "repository:", so "repository:/a/b" becomes "/a/b".
            name = name.substring(11);
        }

        m_Log.debug("getDataSource(" + name + ")");

        if (isInternal(name)) {
            // A tab that is currently loading takes priority over whatever view is current.
            PerspectiveTab p = PerspectiveDSM.getLoading();
            if (p == null) {
                IViewModel model = Elixir.get(IViewModel.class);
                IPanelView view = model.getCurrentView();
                if (view instanceof PerspectiveTab) {
                    p = (PerspectiveTab)view;
                }
            }
            if (p != null) {
                IDataSource ret = p.loadDataSource(context, name);
                // If the tab returns null, the name falls through to the repository lookup
                // unchanged.
                if (ret != null) {
                    return ret;
                }
            }
        }

        Repository r = Elixir.get(Repository.class);
        FileObject fo = r.getFile(name);
        if (fo == null) {
            throw new DataException("DataSource not found: \"" + name + "\"");
        }

        try {
            IDataSource src = DSUtil.load(fo);
            // The wrapper keeps the stripped name, which is what pushTo later sends to the server.
            return new RemoteDataSource(name, src);
        }
        catch(IOException ex) {
            throw new DataException("Can't load \"" + name + "\" : " + ex, ex);
        }
    }

    private static final Logger m_Log = Logger.getLogger(RemoteDataSourceManager.class);

}
