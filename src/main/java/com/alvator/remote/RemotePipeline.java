/*
 * Renders a report on the remote server and hands the result to the caller. First, each report
 * alias is resolved to a local data source, serialized to XML and uploaded as a temporary
 * server-side data source. The alias is then mapped to the server's name for that copy. The render
 * request carries the report path, parameters, alias map and requested MIME type, and its reply is
 * either streamed to the caller or parsed into a result object. A throbber runs during the
 * request, and the uploaded temporary data sources are deleted afterwards.
 */
package com.alvator.remote;

import com.alvator.arch.Elixir;
import com.alvator.arch.IThrobber;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.output.XMLDataStore;
import com.alvator.ensemble.ds.IDataAccess;
import com.alvator.glint.EyeReader;
import com.alvator.graphics.font.IFontMeasurerFactory;
import com.alvator.net.NetException;
import com.alvator.report2.RenderException;
import com.alvator.report2.engine.Pipeline;
import com.alvator.report2.engine.Result;
import com.alvator.report2.engine.Source;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public
class RemotePipeline
  implements Pipeline
{
    public IFontMeasurerFactory getFontMeasurerFactory() {
        throw new UnsupportedOperationException("RemotePipeline.getFontMeasurerFactory");
    }

    public void process(Source in, Result out) throws RenderException {
        // Called before anything is read from the source, so it runs ahead of the alias uploads
        // and the render request.
        RemoteInterface.saveAnyChanges();
        RawReport report = in.getRawReport();
        FileObject fo = report.getFileObject();
        Map<String, String> props = in.getParameters();
        String mimeType = out.getMimeType();
        String resultType = out.getFeature("Result.Type");
        String filter = out.getFeature("Result.Filter");
        if (StringUtil.notEmpty(filter)) {
            // Writes into the map the source returned, so the filter travels to the server with
            // the ordinary report parameters.
            props.put("Result.Filter", filter);
        }
        // Maps each report alias name to the server name of its uploaded temporary data source;
        // the finally block below deletes every name it holds.
        Map<String, String> aliases = new HashMap<String, String>();
        DataSourceManager dsm = Elixir.get(DataSourceManager.class);
        RemoteDataAccess dataAccess = (RemoteDataAccess)Elixir.get(IDataAccess.class);
        try {
            Map<String, String> aliasMap = report.getAliasMap();
            if (aliasMap != null) {
                for (Map.Entry<String, String> alias : aliasMap.entrySet()) {
                    IDataSource ds = dsm.getDataSource(dsm, alias.getValue());
                    // The data source is pushed into an in-memory UTF-8 XML document, and those
                    // bytes are what putTempDS uploads.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    XMLDataStore store = new XMLDataStore(new OutputStreamWriter(baos, "UTF-8"));
                    ds.pushTo(new DefaultPushContext(), store);
                    String serverName = dataAccess.putTempDS(baos.toByteArray());
                    aliases.put(alias.getKey(), serverName);
                }
            }
        }
        catch (Exception ex) {
            // Any failure while resolving, serializing or uploading an alias ends the call here,
            // before the throbber starts.
            throw new RenderException("Unable to build aliases: " + ex, ex);
        }
        IThrobber throbber = Elixir.get(IThrobber.class);
        try {
            throbber.startInfiniteThrob();
            // In stream mode the reply is written straight into the caller's stream with null
            // render details. Otherwise the whole reply is buffered, parsed into an EyeReader and
            // set as the result, with an empty render-details map.
            if ("Result.Stream".equals(resultType)) {
                OutputStream os = out.getOutputStream();
                RemoteInterface.renderReport(fo.getPath(), props, null, aliases, mimeType, os);
                os.flush();
            }
            else {
                Map<String, String> empty = Collections.emptyMap();
                ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                RemoteInterface.renderReport(fo.getPath(), props, empty, aliases, mimeType, baos2);
                ByteArrayInputStream bais = new ByteArrayInputStream(baos2.toByteArray());
                EyeReader eye = new EyeReader(bais);
                out.setResult(eye);
            }
        }
        catch (EOFException ex) {
            // EOFException is a subclass of IOException, so it has to be caught first to give a
            // reply that ended early its own message.
            throw new RenderException("Server error, unable to read reply");
        }
        catch (IOException ex) {
            throw new RenderException("IOException: " + ex, ex);
        }
        catch (NetException ex) {
            throw new RenderException("NetException", ex);
        }
        finally {
            // Runs whether the render succeeded or failed: stops the throbber, then deletes each
            // temporary data source, only logging a failed deletion so the remaining ones are
            // still tried.
            throbber.stopInfiniteThrob();
            Iterator<String> tempIt = aliases.values().iterator();
            while (tempIt.hasNext()) {
                String serverName = tempIt.next();
                try {
                    dataAccess.deleteTempDS(serverName);
                }
                catch (IOException ex) {
                    RemotePipeline.m_Log.warn("unable to remove temporary datasource: " + ex);
                }
            }
        }
    }
    
    public String getFeature(String name) {
        return this.m_Features.getProperty(name);
    }
    
    public void setFeature(String name, String value) {
        this.m_Features.put(name, value);
    }
    
    /**
     * Reports every feature name as supported, regardless of what setFeature has stored.
     */
    public boolean supportsFeature(String name) {
        return true;
    }
    
    public void dispose() {
        this.m_Features = null;
    }
    
    private Properties m_Features = new Properties();
    private static final Logger m_Log = Logger.getLogger(RemotePipeline.class);
}
