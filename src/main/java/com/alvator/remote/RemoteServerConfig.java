/*
 * Holds the capabilities a remote report server reports about itself: render targets, output MIME
 * types, JDBC drivers, scheduler file systems and whether it runs in the dacapo configuration.
 * doRefresh issues one HTTP GET per item against the server URL, and each response handler parses
 * the XML reply and replaces the matching collection's contents. The getters return read-only
 * views over these live collections, so a caller holding a view sees later refreshes and resets.
 * reset empties the collections on the Swing event thread and leaves the dacapo flag as it is.
 */
package com.alvator.remote;

import com.alvator.arch.Elixir;
import com.alvator.data2.datasource.jdbc.JDBCDriver;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.http.ElxHttpClient;
import com.alvator.http.HttpResponseHandler;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.ui.SwingUtil;
import com.alvator.util.URLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;

public
class RemoteServerConfig
  implements IServerConfig
{
    /**
     * All collections start empty and the dacapo flag false until doRefresh fills them; the sets
     * are TreeSets, so names come back sorted, with duplicates kept once.
     */
    public RemoteServerConfig(ElxHttpClient client) {
        this.m_Targets = new TreeSet<String>();
        this.m_MimeTypes = new TreeSet<String>();
        this.m_JDBCDrivers = new ArrayList<JDBCDriver>();
        this.m_SchedulerFileSystems = new TreeSet<String>();
        this.m_HttpClient = client;
    }
    
    @Override
    public Set<String> getTargets() {
        return Collections.unmodifiableSet(this.m_Targets);
    }
    
    @Override
    public Set<String> getSchedulerFileSystems() {
        return Collections.unmodifiableSet(this.m_SchedulerFileSystems);
    }
    
    @Override
    public Set<String> getMimeTypes() {
        return Collections.unmodifiableSet(this.m_MimeTypes);
    }
    
    @Override
    public List<JDBCDriver> getJDBCDrivers() {
        return Collections.unmodifiableList(this.m_JDBCDrivers);
    }
    
    @Override
    public boolean isDaCapo() {
        return this.m_IsDaCapo;
    }
    
    /**
     * Unlike doRefresh, this reports any failure to the user through Elixir.error instead of
     * throwing, and collections rebuilt before the failure keep their new contents.
     */
    public void refresh() {
        try {
            this.doRefresh();
        }
        catch (Exception ex) {
            Elixir.error(I18N.REMOTE.getString("RemoteRepository.ERROR_CANT_REFRESH"), ex);
        }
    }
    
    public void reset() {
        // invokeAndWait blocks until the clearing has run on the Swing thread, so the collections
        // are empty when reset returns.
        SwingUtil.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                RemoteServerConfig.this.m_Targets.clear();
                RemoteServerConfig.this.m_SchedulerFileSystems.clear();
                RemoteServerConfig.this.m_JDBCDrivers.clear();
                RemoteServerConfig.this.m_MimeTypes.clear();
            }
        });
    }
    
    public void doRefresh() throws IOException {
        // Requests run in this order and stop at the first IOException, so earlier items are
        // already updated and later ones keep their previous values. buildFunctions is not part of
        // this sequence.
        this.buildTargets();
        this.buildMimeTypes();
        this.buildJDBCDrivers();
        this.buildSchedulerFileSystems();
        this.checkDaCapo();
    }
    
    /**
     * Asks the server for the parameters of one target, URL-encoding the name into the query
     * string. Each parameter element becomes a map entry from its name attribute to its text, and
     * a repeated name keeps the last value.
     */
    public Map<String, String> getTargetParameter(final String targetName) throws IOException {
        final Map<String, String> params = new HashMap<String, String>();
        GetMethod method = new GetMethod(this.m_HttpClient.getServerURL() + "query/target-parameters?target=" + URLUtil.encodePath(targetName));
        this.m_HttpClient.execute(method, new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpMethod method) throws IOException {
                // The error text for this request reuses the target-loading message.
                Document doc = this.extractXmlDocument(method, I18N.REMOTE.getString("RemoteRepository.ERROR_CANT_LOAD_TARGETS"));
                Element root = doc.getRootElement();
                for (Element e : root.getChildren("parameter")) {
                    params.put(e.getAttributeValue("name"), e.getValue());
                }
            }
        });
        return params;
    }
    
    protected void buildTargets() throws IOException {
        GetMethod method = new GetMethod(this.m_HttpClient.getServerURL() + "query/targets");
        this.m_HttpClient.execute(method, new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpMethod method) throws IOException {
                Document doc = this.extractXmlDocument(method, I18N.REMOTE.getString("RemoteRepository.ERROR_CANT_LOAD_TARGETS"));
                // Cleared only after the reply has been parsed, so a parse failure leaves the
                // previous targets in place; the other build methods keep the same order.
                RemoteServerConfig.this.m_Targets.clear();
                Element root = doc.getRootElement();
                for (Element e : root.getChildren("target")) {
                    RemoteServerConfig.this.m_Targets.add(e.getAttributeValue("name"));
                }
            }
        });
    }
    
    protected void buildSchedulerFileSystems() throws IOException {
        GetMethod method = new GetMethod(this.m_HttpClient.getServerURL() + "query/scheduler-filesystems");
        this.m_HttpClient.execute(method, new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpMethod method) throws IOException {
                Document doc = this.extractXmlDocument(method, I18N.REMOTE.getString("RemoteRepository.ERROR_CANT_LOAD_SCHEDULER_FILE_SYSTEMS"));
                RemoteServerConfig.this.m_SchedulerFileSystems.clear();
                Element root = doc.getRootElement();
                for (Element e : root.getChildren("filesystem")) {
                    // The display name is what is stored for each file system.
                    RemoteServerConfig.this.m_SchedulerFileSystems.add(e.getAttributeValue("display-name"));
                }
            }
        });
    }
    
    protected void buildFunctions() throws IOException {
        GetMethod method = new GetMethod(this.m_HttpClient.getServerURL() + "query/functions");
        this.m_HttpClient.execute(method, new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpMethod method) throws IOException {
                Document doc = this.extractXmlDocument(method, I18N.REMOTE.getString("RemoteRepository.ERROR_CANT_LOAD_FUNCTIONS"));
                List<String> fnNames = new ArrayList<String>();
                Element root = doc.getRootElement();
                for (Element e : root.getChildren("function")) {
                    fnNames.add(e.getAttributeValue("name"));
                }
                // Requires the registered IFunctionFactory to be a RemoteFunctionFactory, or the
                // cast fails; the collected names are handed to it through setUserFunctions.
                final RemoteFunctionFactory ff = (RemoteFunctionFactory)Elixir.get(IFunctionFactory.class);
                ff.setUserFunctions(fnNames);
            }
        });
    }
    
    protected void buildMimeTypes() throws IOException {
        GetMethod method = new GetMethod(this.m_HttpClient.getServerURL() + "query/mime-types");
        this.m_HttpClient.execute(method, new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpMethod method) throws IOException {
                Document doc = this.extractXmlDocument(method, I18N.REMOTE.getString("RemoteRepository.ERROR_CANT_LOAD_MIME_TYPES"));
                RemoteServerConfig.this.m_MimeTypes.clear();
                Element root = doc.getRootElement();
                for (Element e : root.getChildren("mime-type")) {
                    RemoteServerConfig.this.m_MimeTypes.add(e.getAttributeValue("name"));
                }
            }
        });
    }
    
    protected void buildJDBCDrivers() throws IOException {
        GetMethod method = new GetMethod(this.m_HttpClient.getServerURL() + "query/jdbc-drivers");
        this.m_HttpClient.execute(method, new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpMethod method) throws IOException {
                Document doc = this.extractXmlDocument(method, I18N.REMOTE.getString("RemoteRepository.ERROR_CANT_BUILD_JDBC_DRIVERS"));
                RemoteServerConfig.this.m_JDBCDrivers.clear();
                Element root = doc.getRootElement();
                for (Element d : root.getChildren("driver")) {
                    // Each driver element is passed whole to the JDBCDriver constructor.
                    RemoteServerConfig.this.m_JDBCDrivers.add(new JDBCDriver(true, d));
                }
            }
        });
    }
    
    protected void checkDaCapo() throws IOException {
        GetMethod method = new GetMethod(this.m_HttpClient.getServerURL() + "query/filesystems");
        this.m_HttpClient.execute(method, new HttpResponseHandler() {
            @Override
            public void onSuccess(HttpMethod method) throws IOException {
                Document doc = this.extractXmlDocument(method, I18N.REMOTE.getString("RemoteRepository.ERROR_CANT_READ_DACAPO"));
                Element root = doc.getRootElement();
                // True only when the root element's configuration attribute is exactly dacapo; a
                // missing attribute gives false.
                RemoteServerConfig.this.m_IsDaCapo = "dacapo".equals(root.getAttributeValue("configuration"));
            }
        });
    }
    
    private Set<String> m_Targets;
    private Set<String> m_MimeTypes;
    private List<JDBCDriver> m_JDBCDrivers;
    private Set<String> m_SchedulerFileSystems;
    private boolean m_IsDaCapo;
    private ElxHttpClient m_HttpClient;
}
