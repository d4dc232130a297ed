/*
 * Client-side calls that send work to a remote server over HTTP: report rendering, data loading,
 * schema inference, SQL timing, cache reset, pool verification, data generation, JDBC metadata and
 * a repository URL lookup. Most request methods build a URL from the ElxHttpClient's server URL
 * plus a path segment such as "report", "data", "pool" or "jdbc/metadata". They attach either form
 * parameters or a serialized JDOM document, then pass the method to client.execute, sometimes with
 * an HttpResponseHandler. Handlers that produce a value store it in a one-element array or a
 * static field, because an anonymous class can't assign a local. IOExceptions are rewrapped as
 * NetException or DataException with a localized message.
 */
package com.alvator.remote;

import com.alvator.arch.Elixir;
import com.alvator.arch.IViewModel;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.jdbc.JDBCConnector;
import com.alvator.data2.pool.ConnectionPool;
import com.alvator.data2.pool.ConnectionPoolDefinition;
import com.alvator.data2.xml.XMLDataSource;
import com.alvator.ensemble.ds.StatisticsListener;
import com.alvator.http.ElxHttpClient;
import com.alvator.http.ElxPostMethod;
import com.alvator.http.HttpResponseHandler;
import com.alvator.i18n.I18NUtil;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import com.alvator.net.NetException;
import com.alvator.report2.RenderException;
import com.alvator.util.FileUtil;
import com.alvator.util.Pair;
import com.alvator.util.StrBuffer;
import com.alvator.util.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.swing.SwingUtilities;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.log4j.Logger;

/**
 * API functions which need to be executed on the remote server.
 * 
 */
public class RemoteInterface {
	
	public static final Logger m_Log = Logger.getLogger(RemoteInterface.class);

	/**
	 * Request the view to save any changes to the document
	 */
	public static void saveAnyChanges() {
		
		// When already on the Swing event thread the save runs directly; invokeAndWait called from
		// that thread throws an Error instead, so this branch is required.
		if (SwingUtilities.isEventDispatchThread()) {
			IViewModel vm = Elixir.get(IViewModel.class);
			vm.forceSaveAnyChanges();
		}
		else {
			try {
				// invokeAndWait blocks the calling thread until the save has run on the event
				// thread, so the caller continues only after it.
				SwingUtilities.invokeAndWait(
						new Runnable() {
							@Override
							public void run() {
								IViewModel vm = Elixir.get(IViewModel.class);
								vm.forceSaveAnyChanges();
							}
				});
			}
			catch (Exception ex) {
				// Interruption or an exception thrown by the save is reported through Elixir.error
				// and not rethrown, so the caller carries on.
				Elixir.error(I18N.REMOTE.getString("RemoteInterface.ERROR_CANT_SAVE_CHANGES"), ex);
			}
		}
	}
	
	/**
	 * Posts an XML request with parameters, render details and aliases to the report path for rml,
	 * and copies the body into os on success. Example: <request mime-type="..."><parameters><param
	 * name="k">v</param></parameters><render-details/><aliases/></request>; a null map gives an
	 * empty child element.
	 */
	public static void renderReport(String rml, Map<String, String> paramMap, Map<String, String> renderDetailsMap, 
			Map<String, String> aliasesMap, String mimeType, final OutputStream os) throws NetException {
		
		final ElxHttpClient client = Elixir.get(ElxHttpClient.class);
		try {
			Element root = new Element("request");
			root.setAttribute("mime-type", mimeType);
			
			Element params = new Element("parameters");
			Element details = new Element("render-details");
			Element aliases = new Element("aliases");

			buildElement(params, paramMap, "param");
			buildElement(details, renderDetailsMap, "param");
			buildElement(aliases, aliasesMap, "alias");
			root.addContent(params);
			root.addContent(details);
			root.addContent(aliases);

			Document doc = new Document(root);

			XMLOutputter out = new XMLOutputter();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			out.output(doc, baos);
			
			// rml is encoded and appended directly after "report"; no leading slash is added here,
			// unlike in loadData.
			PostMethod method = new PostMethod(client.getServerURL() + "report" + URLUtil.encodePath(rml));
			RequestEntity entity = new ByteArrayRequestEntity(baos.toByteArray());
			method.setRequestEntity(entity);
			
			client.execute(
					method,
					new HttpResponseHandler() {
						public void onSuccess(HttpMethod method) throws IOException {
							// A missing status header leaves statusCode at 0, which counts as
							// success.
							int statusCode = 0;
							Header statusCodeHeader = method.getResponseHeader("X-elxjob.status-code");
							if (statusCodeHeader != null)
								statusCode = Integer.parseInt(statusCodeHeader.getValue());

							// 0 and 1 are the successful render states
							if (statusCode != 0 && statusCode != 1) {
								// The message comes from the X-elxjob.exception header, or is
								// empty when that header is absent; the RenderException is thrown
								// from inside the handler.
								Header exceptionHeader = method.getResponseHeader("X-elxjob.exception");
								String exception = "";
								if (exceptionHeader != null)
									exception = exceptionHeader.getValue();

								throw new RenderException(exception);
							}
							else {
								// The body is copied into os only for status 0 or 1; with status
								// 2, for example, nothing is written.
								InputStream is = method.getResponseBodyAsStream();
								FileUtil.copyStream(is, os);
							}
						}
					}
			);
			
		}
		catch (IOException ex) {
			throw new NetException(
					I18NUtil.getErrorMsg(I18N.REMOTE.getString("RemoteInterface.ERROR_CANT_RENDER_REPORT"), ex)
			);
		}
	}
	
	/**
	 * Adds a leading "/" to ds, builds <server>/data<encoded ds> and writes control entries into
	 * the caller's props map, so that map is changed. Example: ds "sales", maxRows 500, countAll
	 * false gives …/data/sales with elx.keep-row-count=No, elx.max-rows=500, mode=view.
	 */
	public static int loadData(String ds, final Map<String, String> props, final DataListener dl, int maxRows, boolean countAll) 
					throws NetException {
		if (!ds.startsWith("/"))
			ds = "/" + ds;

		ElxHttpClient client = Elixir.get(ElxHttpClient.class);
		StrBuffer sb = new StrBuffer();
		sb.append(client.getServerURL());
		sb.append("data");
		sb.append(URLUtil.encodePath(ds));

		props.put("elx.keep-row-count", countAll ? "Yes" : "No");
		// A negative maxRows adds nothing, leaving any elx.max-rows entry already in props as it
		// was.
		if (maxRows >= 0)
			props.put("elx.max-rows", String.valueOf(maxRows));

		props.put("mode", "view");

		return loadData(sb.toString(), dl, props);
	}

	/**
	 * Sends mode=infer and collects the response through a SchemaExtractor, returning the schema
	 * it assembled; ds is encoded as given, with no "/" added.
	 */
	public static DataSchema inferSchema(String ds, final Map<String, String> props) throws NetException {
		ElxHttpClient client = Elixir.get(ElxHttpClient.class);
		StrBuffer sb = new StrBuffer();
		sb.append(client.getServerURL());
		sb.append("data");
		sb.append(URLUtil.encodePath(ds));

		props.put("mode", "infer");
		
		SchemaExtractor sex = new SchemaExtractor();
		loadData(sb.toString(), sex, props);
		return sex.getSchema();
	}

	/**
	 * Runs the view query with a StatisticsListener receiving the rows and returns its statistics;
	 * the record count from loadData is dropped.
	 */
	public static StatisticsListener.Statistics timeSQL(String ds, final Map<String, String> props) throws NetException {
		ElxHttpClient client = Elixir.get(ElxHttpClient.class);
		StrBuffer sb = new StrBuffer();
		sb.append(client.getServerURL());
		sb.append("data");
		sb.append(URLUtil.encodePath(ds));

		props.put("mode", "view");

		StatisticsListener sl = new StatisticsListener();
		loadData(sb.toString(), sl, props);
		return sl.getStatistics();
	}
	
	/**
	 * Shared by the loadData overload, inferSchema and timeSQL. Each props entry becomes a POST
	 * form parameter. XMLDataSource parses the gunzipped body and pushes the rows into dl. The
	 * result is the X-elxjob.record-count header, or 0 when it is absent.
	 */
	protected static int loadData(String request, final DataListener dl, final Map<String, String> props) throws NetException {
		ElxHttpClient client = Elixir.get(ElxHttpClient.class);
		try {
			ElxPostMethod method = new ElxPostMethod(request);
			for (Map.Entry<String, String> prop : props.entrySet()) 
				method.addParameter(prop.getKey(), prop.getValue());
			
			// The handler always wraps the body in GZIPInputStream, so this request flag and that
			// wrapper must stay in step.
			method.addParameter("elx.compressed.xml", "true");
			
			// The one-element array lets the anonymous handler pass the count back, since it can
			// only read final locals.
			final int[] result = new int[1];
			
			client.execute(
					method,
					new HttpResponseHandler() {
						public void onSuccess(HttpMethod method) throws IOException {
							try {
								XMLDataSource src = new XMLDataSource();
								src.parse(new GZIPInputStream(method.getResponseBodyAsStream()), dl);
								
								Header recordCount = method.getResponseHeader("X-elxjob.record-count");
								result[0] = recordCount != null ? Integer.parseInt(recordCount.getValue()) : 0;
							}
							catch (Exception ex) {
								throw new IOException(
										I18NUtil.getErrorMsg(I18N.REMOTE.getString("RemoteInterface.ERROR_CANT_LOAD_DATA"), ex)
								);
							}
						}
					}
			);
			
			return result[0];
		}
		catch (IOException ex) {
			throw new NetException(
					I18NUtil.getErrorMsg(I18N.REMOTE.getString("RemoteInterface.ERROR_CANT_LOAD_DATA"), ex)
			);
		}
	}

	/**
	 * Posts mode=reset-cache for the path, adding "/" if missing. With no handler, only an
	 * IOException from execute matters, and it surfaces as DataException.
	 */
	public static void resetCache(String cachePath) throws DataException {
		ElxHttpClient client = Elixir.get(ElxHttpClient.class);
		try {
			String path = cachePath.startsWith("/") ? cachePath : "/" + cachePath;
			
			PostMethod method = new PostMethod(client.getServerURL() + "data" + URLUtil.encodePath(path) + "?mode=reset-cache");
			client.execute(method);
		}
		catch (IOException ex) {
			throw new DataException(
					I18NUtil.getErrorMsg(I18N.REMOTE.getString("RemoteInterface.ERROR_CANT_RESET_CACHE"), ex)
			);
		}
	}

	/**
	 * Serializes the pool through ConnectionPoolDefinition.buildXML and posts it to
	 * pool?mode=verify; the pool counts as verified when execute returns without an IOException.
	 */
	public static void verifyConnectionPool(ConnectionPool pool) throws DataException {
		ElxHttpClient client = Elixir.get(ElxHttpClient.class);
		try {
			Element root = ConnectionPoolDefinition.buildXML(pool);
			Document doc = new Document(root);

			XMLOutputter out = new XMLOutputter();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			out.output(doc, baos);
			
			PostMethod method = new PostMethod(client.getServerURL() + "pool?mode=verify");
			RequestEntity entity = new ByteArrayRequestEntity(baos.toByteArray());
			method.setRequestEntity(entity);
			
			client.execute(method);
			
		}
		catch (IOException ex) {
			throw new DataException(
					I18NUtil.getErrorMsg(I18N.REMOTE.getString("RemoteInterface.ERROR_CANT_VERIFY_CONNECTION_POOL"), ex)
			);
		}
	}
	
	/**
	 * Posts elx.go.id=id plus every entry of map; map itself is not modified and no rows are read
	 * back, unlike viewData.
	 */
	public static void generateData(String ds, String id, final Map<String, String> map) throws NetException {
		ElxHttpClient client = Elixir.get(ElxHttpClient.class);
		if (!ds.startsWith("/"))
			ds = "/" + ds;

		StrBuffer sb = new StrBuffer();
		sb.append(client.getServerURL());
		sb.append("data");
		sb.append(URLUtil.encodePath(ds));
		try {
			ElxPostMethod method = new ElxPostMethod(sb.toString());
			method.addParameter("elx.go.id", id);
			for (Map.Entry<String, String> prop : map.entrySet()) 
				method.addParameter(prop.getKey(), prop.getValue());
			
			client.execute(method);
			
		}
		catch (IOException ex) {
			throw new NetException(
					I18NUtil.getErrorMsg(I18N.REMOTE.getString("RemoteInterface.ERROR_CANT_GENERATE_DATA"), ex)
			);
		}
	}
	
	/**
	 * Puts id into map as elx.go.id, then reuses loadData so rows fill a DataTable.Builder;
	 * returns the built table with the server's record count. map also receives the loadData
	 * control entries.
	 */
	public static Pair<IDataSource, Integer> viewData(String ds, String id, final Map<String, String> map, 
			int maxRows, boolean countAll) throws NetException {
		map.put("elx.go.id", id);
		DataTable.Builder b = new DataTable.Builder(new DefaultPushContext());
		int count = loadData(ds, map, b, maxRows, countAll);
		return new Pair<IDataSource, Integer>(b.getTable(), count);
	}

	/**
	 * Posts the connector's saved XML to jdbc/metadata and returns the document extracted from the
	 * response; the table and column variants differ only in the mode query and extra attributes.
	 */
	public static Document getMetadata(JDBCConnector conn) throws NetException {
		try {
			ElxHttpClient client = Elixir.get(ElxHttpClient.class);
			String url = client.getServerURL() + "jdbc/metadata";
			PostMethod method = new PostMethod(url);

			Element root = conn.save();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			XMLOutputter out = new XMLOutputter();
			out.output(new Document(root), baos);

			RequestEntity entity = new ByteArrayRequestEntity(baos.toByteArray());
			method.setRequestEntity(entity);

			final Document[] result = new Document[1];
			client.execute(
					method,
					new HttpResponseHandler() {
						public void onSuccess(HttpMethod method) throws IOException {
							result[0] = extractXmlDocument(method);
						}
					}
			);

			return result[0];

		}
		catch (IOException ex) {
			throw new NetException(
					I18NUtil.getErrorMsg(I18N.REMOTE.getString("RemoteInterface.ERROR_CANT_GET_DB_META_DATA"), ex)
			);
		}
	}

	/**
	 * Same request as getMetadata, with mode=table added to the URL.
	 */
	public static Document getTableMetadata(JDBCConnector conn) throws NetException {
		try {
			ElxHttpClient client = Elixir.get(ElxHttpClient.class);
			String url = client.getServerURL() + "jdbc/metadata?mode=table";
			PostMethod method = new PostMethod(url);

			Element root = conn.save();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			XMLOutputter out = new XMLOutputter();
			out.output(new Document(root), baos);

			RequestEntity entity = new ByteArrayRequestEntity(baos.toByteArray());
			method.setRequestEntity(entity);

			final Document[] result = new Document[1];
			client.execute(
					method,
					new HttpResponseHandler() {
						public void onSuccess(HttpMethod method) throws IOException {
							result[0] = extractXmlDocument(method);
						}
					}
			);

			return result[0];

		}
		catch (IOException ex) {
			throw new NetException(
					I18NUtil.getErrorMsg(I18N.REMOTE.getString("RemoteInterface.ERROR_CANT_GET_DB_META_DATA"), ex)
			);
		}
	}

	/**
	 * catalog, schema and table are set as attributes on the connector's root only when non-null,
	 * so a null leaves that filter out of the request.
	 */
	public static Document getColumnMetadata(JDBCConnector conn, String catalog, String schema, String table) throws NetException {
		try {
			ElxHttpClient client = Elixir.get(ElxHttpClient.class);
			String url = client.getServerURL() + "jdbc/metadata?mode=column";
			PostMethod method = new PostMethod(url);

			Element root = conn.save();
			if (catalog != null)
				root.setAttribute("catalog", catalog);
			if (schema != null)
				root.setAttribute("schema", schema);
			if (table != null)
				root.setAttribute("table", table);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			XMLOutputter out = new XMLOutputter();
			out.output(new Document(root), baos);

			RequestEntity entity = new ByteArrayRequestEntity(baos.toByteArray());
			method.setRequestEntity(entity);

			final Document[] result = new Document[1];
			client.execute(
					method,
					new HttpResponseHandler() {
						public void onSuccess(HttpMethod method) throws IOException {
							result[0] = extractXmlDocument(method);
						}
					}
			);

			return result[0];

		}
		catch (IOException ex) {
			throw new NetException(
					I18NUtil.getErrorMsg(I18N.REMOTE.getString("RemoteInterface.ERROR_CANT_GET_DB_META_DATA"), ex)
			);
		}
	}
	
	/**
	 * null means not read yet and "" marks a failed read, so a failure is not retried; if the
	 * response has no matching element the field stays null and the next call asks again.
	 */
	private static String m_DaCapoUrl = null;
	public static String getDaCapoUrl() {
		if (m_DaCapoUrl == null)
			readDaCapoUrl();
		return m_DaCapoUrl;
	}
	
	/**
	 * GETs <server>/url and takes the trimmed text of the first root child whose id attribute is
	 * "/repository/content".
	 */
	private static void readDaCapoUrl() {
		ElxHttpClient client = Elixir.get(ElxHttpClient.class);
		StrBuffer sb = new StrBuffer();
		sb.append(client.getServerURL());
		sb.append("url");
		try {
			HttpMethod method = new GetMethod(sb.toString());
			client.execute(
					method,
					new HttpResponseHandler() {
						@Override
						public void onSuccess(HttpMethod mth) throws IOException {
							try {
								SAXBuilder sb = new SAXBuilder();
								// do not resolve external entities in the server response
								sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
								sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
								Document doc = sb.build(mth.getResponseBodyAsStream());
								// Only direct children of the root are searched, and the loop
								// stops at the first match.
								for (Iterator<?> iterator = doc.getRootElement().getChildren().iterator(); iterator.hasNext();) {
									Element e = (Element)iterator.next();
									if ("/repository/content".equals(e.getAttributeValue("id"))) {
										m_DaCapoUrl = e.getTextTrim();	
										break;
									}
								}
							}
							catch (Throwable t) {
								// Any failure while parsing, including a malformed body, stores
								// "".
								m_DaCapoUrl = "";
							}
						}
					}
			);
		}
		catch (Throwable t) {
			// A failure in execute itself also stores "", so getDaCapoUrl returns "" from then on.
			m_DaCapoUrl = "";
		}
	}
	
	// =======================================================================================
	// PRIVATE METHODS
	// =======================================================================================
	
	private static void buildElement(Element e, Map<String, String> map, String childName) {
		// A null map adds no children; each entry becomes <childName name="key">value</childName>
		// in the map's iteration order.
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				Element child = new Element(childName);
				child.setAttribute("name", entry.getKey());
				child.setText(entry.getValue());
				e.addContent(child);
			}
		}
	}
	
}
