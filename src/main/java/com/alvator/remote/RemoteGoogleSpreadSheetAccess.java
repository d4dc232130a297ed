/*
 * Accesses spreadsheets through the application server's "google/spreadsheet" endpoints instead of
 * calling the service directly. setConnection must run first: it stores the user and the
 * Base64-then-path-encoded password and URLs, and getURLParameters appends them to every request.
 * Name lookups issue GETs and collect the "name" attribute of matching XML elements into a set.
 * Creation issues a POST with "option=create". Handler errors become IOExceptions, which connect
 * and fetchSpreadsheetNames propagate, while the other public methods log them and return an empty
 * set or false.
 */
package com.alvator.remote;

import com.alvator.arch.Elixir;
import com.alvator.data2.google.data.spreadsheet.IGoogleSpreadsheetAccess;
import com.alvator.http.ElxHttpClient;
import com.alvator.http.HttpResponseHandler;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.util.URLUtil;
import com.alvator.util.base64.Base64Encoder;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;

public class RemoteGoogleSpreadSheetAccess implements IGoogleSpreadsheetAccess {

	/*
	 *  (non-Javadoc)
	 * @see com.alvator.data2.google.data.spreadsheet.IGoogleSpreadsheetAccess#setConnection(java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean)
	 */
	public void setConnection(String user, String pass, String spreadsheetURL, String docURL, boolean canCreate) throws IOException {
		// Only the user name is path-encoded as is. The other three values are Base64-encoded from
		// their UTF-8 bytes first, so they travel as single path-safe tokens.
		m_User = URLUtil.encodePath(user);
		m_Key = URLUtil.encodePath(Base64Encoder.encode(pass.getBytes("UTF-8"), "UTF-8"));
		m_SpreadSheetURL = URLUtil.encodePath(Base64Encoder.encode(spreadsheetURL.getBytes("UTF-8"), "UTF-8"));
		// The document URL is encoded even when creation is disabled, but getURLParameters sends
		// it only when creation is allowed.
		m_DocumentURL = URLUtil.encodePath(Base64Encoder.encode(docURL.getBytes("UTF-8"), "UTF-8"));
		m_CanCreateSpreadSheet = canCreate;
	}
	
	public void connect() throws IOException {
		// We trigger the connection process by calling a name fetch
		fetchSpreadsheetNames();
	}

	/*
	 *  (non-Javadoc)
	 * @see com.alvator.data2.google.data.spreadsheet.IGoogleSpreadsheetAccess#getSpreadsheetNames()
	 */
	public Set<String> getSpreadsheetNames() {
		try {
			// An IOException, including one thrown from onError, is logged and replaced by an
			// immutable empty set.
			return fetchSpreadsheetNames();
		} catch (IOException ex) {
			Log.error("Unable to get Spreadsheet name", ex);
			return Collections.emptySet();
		}
	}

	protected Set<String> fetchSpreadsheetNames() throws IOException {
        // The set is final so the handler can fill it. Duplicate names collapse, and iteration
        // order is not defined.
        final HashSet<String> sheets = new HashSet<String>();
		
		ElxHttpClient httpClient = Elixir.get(ElxHttpClient.class);
		
		// The request URL is the server URL, then "google/spreadsheet?", then the connection
		// parameters.
		GetMethod method = new GetMethod(httpClient.getServerURL() + "google/spreadsheet?" + getURLParameters());

		httpClient.execute(method, new HttpResponseHandler() {
			/*
			 *  (non-Javadoc)
			 * @see com.alvator.http.HttpResponseHandler#onSuccess(org.apache.commons.httpclient.HttpMethod)
			 */
			@Override
			public void onSuccess(HttpMethod method) throws IOException {
				Document doc = extractXmlDocument(method, I18N.REMOTE.getString("RemoteRepository.ERROR_CANT_READ_SPREADSHEET_INFORMATION"));
    			Element root = doc.getRootElement();
    			
    			Collection<?> children = root.getChildren("spreadsheet");
    			for (Object o : children) {
    				Element e = (Element) o;
    				sheets.add(e.getAttributeValue("name"));
    			}
			}

			@Override
			public void onError(HttpMethod method) throws IOException {
				// Turning the error into a thrown exception makes execute fail, which prevents an
				// empty set from passing as a successful result.
				throw extractError(method);
			}
		});
		
		return sheets;
	}

	public Set<String> getWorksheetNames(String spreadsheetName) {
		final HashSet<String> wksheets = new HashSet<String>();
		
		ElxHttpClient httpClient = Elixir.get(ElxHttpClient.class);
		
		// The spreadsheet name becomes a path segment, encoded so that spaces or slashes in it do
		// not alter the path.
		GetMethod method = new GetMethod(httpClient.getServerURL() + "google/spreadsheet/" + URLUtil.encodePath(spreadsheetName) + "?" + getURLParameters());

		try {
			httpClient.execute(method, new HttpResponseHandler() {
				/*
				 *  (non-Javadoc)
				 * @see com.alvator.http.HttpResponseHandler#onSuccess(org.apache.commons.httpclient.HttpMethod)
				 */
				@Override
				public void onSuccess(HttpMethod method) throws IOException {
					Document doc = extractXmlDocument(method, I18N.REMOTE.getString("RemoteRepository.ERROR_CANT_READ_SPREADSHEET_INFORMATION"));
	    			Element root = doc.getRootElement();
	    			
	    			Collection<?> children = root.getChildren("worksheet");
	    			for (Object o : children) {
	    				Element e = (Element) o;
	    				wksheets.add(e.getAttributeValue("name"));
	    			}
				}

				@Override
				public void onError(HttpMethod method) throws IOException {
					throw extractError(method);
				}
			});

			// This is reached only when execute completed without an IOException. Any failure
			// leads to the empty set below.
			return wksheets;
		} catch (IOException e) {
			Log.error("Get worksheet names.", e);
		}

		return Collections.emptySet();
	}

	public boolean createSpreadSheet(String spreadsheetName) {
		// When creation is not allowed, this returns false without contacting the server.
		if (!m_CanCreateSpreadSheet) {
			return false;
		}

		ElxHttpClient httpClient = Elixir.get(ElxHttpClient.class);
		// This targets the same path as the worksheet lookup, adding "option=create" after the
		// connection parameters.
		PostMethod method=new PostMethod(httpClient.getServerURL() + "google/spreadsheet/" + URLUtil.encodePath(spreadsheetName) + "?" + getURLParameters()+"&option=create");
		try{
			httpClient.execute(method, new HttpResponseHandler(){
				@Override
				public void onSuccess(HttpMethod method) throws IOException{
					// Nothing to read from a successful create
				}

				@Override
				public void onError(HttpMethod method) throws IOException {
					throw extractError(method);
				}
			});
			// True means only that execute finished without an IOException; no response content is
			// checked.
			return true;
		} catch (IOException e) {
			Log.error("Unable to create.", e);
			return false;
		}
	}
	
	public String getURLParameters() {
		// For example, with creation disabled this yields "user=U&key=K&spreadsheeturl=S", and
		// with it enabled it appends "&docurl=D". Before setConnection, the fields are null and
		// are sent as the text "null".
		String param = "user=" + m_User + "&key=" + m_Key + "&spreadsheeturl=" + m_SpreadSheetURL;
		if(m_CanCreateSpreadSheet) {
			param += "&docurl=" + m_DocumentURL;
		}

		return param;
	}

	static Logger Log = Logger.getLogger(RemoteGoogleSpreadSheetAccess.class); 

	private String m_User;
	private String m_Key;
	private String m_SpreadSheetURL;
	private String m_DocumentURL;
	private boolean m_CanCreateSpreadSheet; 
}
