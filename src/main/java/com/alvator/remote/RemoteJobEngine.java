package com.alvator.remote;

import com.alvator.http.ElxHttpClient;
import com.alvator.http.ElxPostMethod;
import com.alvator.http.HttpResponseHandler;
import com.alvator.util.FileUtil;
import com.alvator.util.URLUtil;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Map;

import org.apache.commons.httpclient.HttpMethod;

/**
 * An implementation of IJobEngine that runs on a remote server.
 */
public class RemoteJobEngine implements IJobEngine {

	private ElxHttpClient m_HttpClient;

	public RemoteJobEngine(ElxHttpClient client) {
		m_HttpClient = client;
	}

	/**
	 *
	 * @param fo The file object of the script to be executed.
	 * @param params Parameter names with values to be used by the job
	 * @return the server's response text
	 */
	@Override
	public String trigger(FileObject fo, Map<String, String> params) throws IOException {
		// The script path is URL-encoded and appended to the server's "job" endpoint. Each entry
		// in params is sent as a form parameter.
		ElxPostMethod method = new ElxPostMethod(m_HttpClient.getServerURL() + "job" + URLUtil.encodePath(fo.getPath()));
		for (Map.Entry<String, String> entry : params.entrySet()) {
			method.addParameter(entry.getKey(), entry.getValue());
		}

		final StringWriter sw = new StringWriter();
		m_HttpClient.execute(
				method,
				new HttpResponseHandler() {
					public void onSuccess(HttpMethod method) throws IOException {
						InputStream is = method.getResponseBodyAsStream();
						// The response is always decoded as UTF-8, whatever charset the server
						// declares.
						InputStreamReader isr = new InputStreamReader(is, "UTF-8");
						FileUtil.copyStream(isr, sw, false);
					}
				}
		);

		return sw.toString();
	}
}
