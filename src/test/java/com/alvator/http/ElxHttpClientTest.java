/*
 * Tests ElxHttpClient against local servers from the JDK's com.sun.net.httpserver. Before each
 * test a plain server is started on a free port; its handler records the Authorization and
 * Accept-Language headers in m_Headers and answers 200 with XML for /query/user or 404 with an
 * HTML page for any other path, and the client is pointed at it. The tests check the success
 * handler's body and headers, the exception a 404 raises, and that HTTPS to a self-signed server
 * is refused until its keystore is set as the trust store.
 */
package com.alvator.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvator.repository.remote.RepertoireHttpException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ElxHttpClientTest {

	private HttpServer m_Server;
	/**
	 * The handler writes these on the server's thread and the tests read them once execute has
	 * returned.
	 */
	private final Map<String, String> m_Headers = new HashMap<String, String>();
	private ElxHttpClient m_Client;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system pick a free port, which setHost then reads back from the server's
		// address.
		m_Server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_Server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				m_Headers.put("Authorization", ex.getRequestHeaders().getFirst("Authorization"));
				m_Headers.put("Accept-Language", ex.getRequestHeaders().getFirst("Accept-Language"));
				boolean ok = ex.getRequestURI().getPath().equals("/query/user");
				// The 404 page's tags must be stripped to give "Not found No file /x", with text
				// from separate elements joined by a space.
				byte[] body = (ok ? "<user name=\"admin\"/>" : "<html><body><h1>Not found</h1><p>No file /x</p></body></html>").getBytes("UTF-8");
				ex.sendResponseHeaders(ok ? 200 : 404, body.length);
				OutputStream os = ex.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		m_Server.start();
		m_Client = new ElxHttpClient();
		m_Client.setHost("127.0.0.1", m_Server.getAddress().getPort(), false, "admin", "s\u00e9cret");
	}

	@After
	public void tearDown() {
		m_Server.stop(0);
	}

	@Test
	public void successReachesOnSuccessWithCredentialsAndLanguage() throws IOException {
		final String[] body = new String[1];
		// The handler answers 200 only for the path /query/user, so a body here shows the server
		// URL and query/user joined into that path.
		m_Client.execute(new GetMethod(m_Client.getServerURL() + "query/user"), new HttpResponseHandler() {
			@Override
			public void onSuccess(HttpMethod method) throws IOException {
				body[0] = method.getResponseBodyAsString();
			}
		});
		assertEquals("<user name=\"admin\"/>", body[0]);
		String expected = "Basic " + java.util.Base64.getEncoder().encodeToString("admin:s\u00e9cret".getBytes("UTF-8"));
		assertEquals(expected, m_Headers.get("Authorization"));
		assertTrue(m_Headers.get("Accept-Language").startsWith(java.util.Locale.getDefault().getLanguage()));
	}

	@Test
	public void errorRaisesExceptionWithTagsStripped() throws IOException {
		try {
			// With no response handler, a 404 must raise RepertoireHttpException carrying the
			// status and the stripped page text.
			m_Client.execute(new GetMethod(m_Client.getServerURL() + "repository/x"));
			fail("no exception");
		} catch (RepertoireHttpException ex) {
			assertEquals(404, ex.getStatusCode());
			assertEquals("Not found No file /x", ex.getErrorMessage());
			assertTrue(ex.getMessage().contains("404"));
			assertTrue(ex.getMessage().contains("Not found No file /x"));
		}
	}

	@Test
	public void secureConnectionNeedsTrustedServerCertificate() throws Exception {
		// The temp file only provides a unique name; it is deleted so keytool creates the PKCS12
		// store itself.
		File store = File.createTempFile("server", ".p12");
		store.delete();
		String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext",
				"san=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret").inheritIO().start().waitFor());
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream(store), "secret".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "secret".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		// Only key managers are given; null trust managers and random leave the defaults in place.
		context.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(context));
		https.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// A length of -1 sends no body; the connection check only needs the response.
				ex.sendResponseHeaders(200, -1);
				ex.close();
			}
		});
		https.start();
		try {
			// a self-signed certificate that is not in the trust store is refused
			m_Client = new ElxHttpClient();
			m_Client.setHost("127.0.0.1", https.getAddress().getPort(), true, "admin", "secret");
			try {
				m_Client.verifyConnection();
				fail("untrusted server accepted");
			} catch (SSLHandshakeException ex) {
				// refused
			}
			// once trusted, the same server is reached
			System.setProperty("javax.net.ssl.trustStore", store.getPath());
			// The keystore holding the server's certificate is set as the JVM-wide trust store,
			// and a newly built client must then connect without an exception.
			System.setProperty("javax.net.ssl.trustStorePassword", "secret");
			m_Client = new ElxHttpClient();
			m_Client.setHost("127.0.0.1", https.getAddress().getPort(), true, "admin", "secret");
			m_Client.verifyConnection();
		} finally {
			// Runs even when an assertion fails, so the server is stopped and the store deleted.
			https.stop(0);
			store.delete();
		}
	}
}
