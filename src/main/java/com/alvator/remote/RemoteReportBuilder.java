/*
 * Renders a report for a dashboard view on the remote server and returns it as a parsed result.
 * Each alias's local data source, looked up under the alias's new name, is serialized to UTF-8
 * XML. It is uploaded as a temporary server data source keyed by the alias's original name. The
 * report is then rendered unpaged, with no background fill, in the glint format and read into an
 * EyeReader, after which the temporary data sources are deleted. Any exception along the way is
 * logged and null is returned.
 */
package com.alvator.remote;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.output.XMLDataStore;
import com.alvator.ensemble.ds.IDataAccess;
import com.alvator.glint.EyeReader;
import com.alvator.glint.IEye;
import com.alvator.perspective.model.Alias;
import com.alvator.perspective.model.ReportContent;
import com.alvator.perspective.view.IReportBuilder;
import com.alvator.v2.repository.FileObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public
class RemoteReportBuilder
  implements IReportBuilder
{
    public IEye buildReport(ReportContent rs, FileObject fo, Map<String, String> params) {
        try {
            // Render details sent with the request: no paging, no background fill, and the
            // dashboard report-view flag set.
            Map<String, String> renderDetails = new HashMap<String, String>();
            renderDetails.put("Paged", "No");
            renderDetails.put("FillBackground", "No");
            renderDetails.put("elx.dashboard.reportview", "Yes");
            Map<String, String> aliases = new HashMap<String, String>();
            DataSourceManager dsm = Elixir.get(DataSourceManager.class);
            RemoteDataAccess dataAccess = (RemoteDataAccess)Elixir.get(IDataAccess.class);
            Iterator<Alias> it = rs.getAliasIterator();
            while (it.hasNext()) {
                Alias alias = it.next();
                IDataSource ds = dsm.getDataSource(dsm, alias.getNewName());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                XMLDataStore store = new XMLDataStore(new OutputStreamWriter(baos, "UTF-8"));
                ds.pushTo(new DefaultPushContext(), store);
                String serverName = dataAccess.putTempDS(baos.toByteArray());
                aliases.put(alias.getName(), serverName);
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            RemoteInterface.renderReport(fo.getPath(), params, renderDetails, aliases, "application/x-glint", baos);
            // The reply is fully buffered before parsing, so the EyeReader reads from memory
            // rather than from the server.
            EyeReader eye = new EyeReader(new ByteArrayInputStream(baos.toByteArray()));
            Iterator<String> tempIt = aliases.values().iterator();
            while (tempIt.hasNext()) {
                String serverName = tempIt.next();
                // A deletion failure here is caught below like any other, so the method returns
                // null even though the render itself finished.
                dataAccess.deleteTempDS(serverName);
            }
            return eye;
        }
        catch (Exception ex) {
            RemoteReportBuilder.m_Log.warn("Can't render " + rs.getReport() + " : " + ex, ex);
            return null;
        }
    }
    
    private static final Logger m_Log = Logger.getLogger(RemoteReportBuilder.class);
}
