// Stand-in for the Repertoire server, which cannot be had here: serves a repository folder to the client over HTTP.
package stubs.server;

import com.alvator.util.FileUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

/**
 * The server: authentication, routing, the query lists and the small fixed answers.
 * Settings (XML): users, groups, sessions, the default access list, targets, MIME types, JDBC drivers
 * and metadata, scheduler file systems; class-map.xml and google/ beside the settings file.
 */
public class StandInServer implements HttpHandler {

	private static final Logger m_Log = Logger.getLogger(StandInServer.class);

	private static final String TEXT = "text/plain; charset=UTF-8";
	private static final String POLICY = "grant {\n\tpermission java.security.AllPermission;\n};\n";

	final File m_Repo;
	final File m_SettingsDir;
	final Element m_Settings;
	final DiskRepository m_Repository;
	final Engines m_Engines;
	private HttpServer m_Server;
	private ExecutorService m_Pool;

	private StandInServer(File repo, File settings) throws Exception {
		m_Repo = repo.getCanonicalFile();
		m_SettingsDir = settings.getCanonicalFile().getParentFile();
		m_Settings = new SAXBuilder().build(settings).getRootElement();
		m_Repository = new DiskRepository(this);
		m_Engines = new Engines(this);
	}

	/**
	 * Starts a server on 127.0.0.1:port (0 = any free port, see getPort).
	 */
	public static StandInServer start(int port, File repo, File settings) throws Exception {
		StandInServer s = new StandInServer(repo, settings);
		s.m_Server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.m_Pool = Executors.newFixedThreadPool(8);
		s.m_Server.setExecutor(s.m_Pool);
		s.m_Server.createContext("/", s);
		s.m_Server.start();
		return s;
	}

	public int getPort() {
		return m_Server.getAddress().getPort();
	}

	public void stop() {
		m_Server.stop(0);
		m_Pool.shutdownNow();
	}

	/**
	 * Arguments: port, repository folder, [settings file (default: server-settings/settings.xml beside the repository)].
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("Usage: StandInServer <port> <repository folder> [<settings file>]");
			System.exit(2);
		}
		File repo = new File(args[1]);
		File settings = args.length > 2 ? new File(args[2]) : new File(repo.getAbsoluteFile().getParentFile(), "server-settings/settings.xml");
		StandInServer s = start(Integer.parseInt(args[0]), repo, settings);
		System.out.println("Stand-in Repertoire server on http://127.0.0.1:" + s.getPort() + "/ serving " + s.m_Repo);
	}

	public void handle(HttpExchange ex) throws IOException {
		Req r = new Req(ex);
		try {
			if (r.m_Path.equals("remote/java2-remote.policy")) {
				r.text(POLICY);
			} else if (r.m_Path.equals("help/index.html")) {
				r.send(200, "text/html", ("<html><body><h1>Repertoire help</h1><p>The stand-in server serves the repository "
						+ m_Repo.getName() + " to Repertoire Remote.</p></body></html>").getBytes(StandardCharsets.UTF_8));
			} else {
				r.m_User = authenticate(ex);
				if (r.m_User == null) {
					r.header("WWW-Authenticate", "Basic realm=\"Repertoire\"");
					throw new Fail(401, "Authentication required: wrong user name or password");
				}
				synchronized (this) {
					route(r);
				}
			}
		} catch (Fail f) {
			r.send(f.m_Status, TEXT, f.getMessage().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			m_Log.error("Request " + ex.getRequestURI() + " failed", e);
			r.send(500, TEXT, ("Server error: " + e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void route(Req r) throws Exception {
		String p = r.m_Path;
		int slash = p.indexOf('/');
		String first = slash < 0 ? p : p.substring(0, slash);
		String rest = slash < 0 ? "" : p.substring(slash);
		if (first.equals("query")) {
			query(r, rest.replaceFirst("^/", ""));
		} else if (first.equals("repository")) {
			m_Repository.repository(r, rest);
		} else if (first.equals("content")) {
			m_Repository.content(r, rest);
		} else if (p.equals("remote/license")) {
			throw new Fail(403, "No licence: the stand-in Repertoire server has no licence to give");
		} else if (p.equals("remote/objectds/generate")) {
			m_Engines.generateScript(r);
		} else if (p.equals("ext/class-map.xml")) {
			r.send(200, "text/xml", Files.readAllBytes(settingsFile("class-map.xml").toPath()));
		} else if (p.equals("url")) {
			r.xml(new Element("urls").addContent(new Element("url").setAttribute("id", "/repository/content")
					.setText("http://" + r.m_Ex.getRequestHeaders().getFirst("Host") + "/repository/")));
		} else if (first.equals("job")) {
			m_Engines.job(r, rest);
		} else if (first.equals("report")) {
			m_Engines.report(r, rest);
		} else if (first.equals("data")) {
			m_Engines.data(r, rest);
		} else if (p.equals("pool") || p.equals("jdbc/metadata")) {
			m_Engines.jdbc(r, p.equals("pool"));
		} else if (first.equals("google")) {
			m_Engines.google(r, rest);
		} else {
			throw new Fail(404, "Not found: " + p);
		}
	}

	/**
	 * query/user, users, target-parameters, and the lists kept in the settings.
	 */
	private void query(Req r, String what) throws IOException {
		Element ret;
		if (what.equals("user")) {
			ret = new Element("user").setAttribute("id", r.m_User.getAttributeValue("id"))
					.setAttribute("name", r.m_User.getAttributeValue("name"))
					.setAttribute("is-admin", isAdmin(r.m_User) ? "Yes" : "No");
			for (String g : r.m_User.getAttributeValue("groups", "").split("\\s+")) {
				if (!g.isEmpty()) {
					ret.addContent(new Element("group").setAttribute("id", g).setAttribute("name", name("group", g)));
				}
			}
		} else if (what.equals("users")) {
			ret = new Element("query").addContent(m_Settings.getChild("users").clone()).addContent(m_Settings.getChild("groups").clone());
			for (Element u : ret.getChild("users").getChildren()) {
				u.removeAttribute("password");
			}
		} else if (what.equals("target-parameters")) {
			ret = find(m_Settings.getChild("targets"), "target", r.param("target"));
			DiskRepository.check(ret != null, 404, "Unknown target: " + r.param("target"));
			ret = ret.clone();
		} else {
			Element e = m_Settings.getChild(what);
			if (e == null || !Arrays.asList("targets", "mime-types", "jdbc-drivers", "functions", "scheduler-filesystems", "filesystems").contains(what)) {
				throw new Fail(404, "Unknown query: " + what);
			}
			ret = e.clone();
			if (what.equals("scheduler-filesystems")) {
				for (Element fs : ret.getChildren()) {
					fs.setAttribute("display-name", fs.getAttributeValue("name"));
				}
			}
		}
		r.xml(ret);
	}

	private Element authenticate(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("Basic ")) {
			String up = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
			int i = up.indexOf(':');
			Element u = i < 0 ? null : find(m_Settings.getChild("users"), "user", up.substring(0, i));
			return u != null && up.substring(i + 1).equals(u.getAttributeValue("password")) ? u : null;
		}
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		for (String line : cookies != null ? cookies : new ArrayList<String>()) {
			for (String c : line.split("[;,]")) {
				for (Element s : m_Settings.getChild("sessions").getChildren("session")) {
					if (c.trim().replace("\"", "").equals(s.getAttributeValue("cookie") + "=" + s.getAttributeValue("id"))) {
						return find(m_Settings.getChild("users"), "user", s.getAttributeValue("user"));
					}
				}
			}
		}
		return null;
	}

	static boolean isAdmin(Element user) {
		return "Yes".equals(user.getAttributeValue("is-admin"));
	}

	/**
	 * @return the name of the user or group with that id (the id if none)
	 */
	String name(String kind, String id) {
		Element e = find(m_Settings.getChild(kind + "s"), kind, "id", id);
		return e == null ? id : e.getAttributeValue("name");
	}

	static Element find(Element list, String child, String name) {
		return find(list, child, "name", name);
	}

	/**
	 * @return the first child element of list so named whose attribute attr has that value, or null
	 */
	static Element find(Element list, String child, String attr, String value) {
		for (Element e : list.getChildren(child)) {
			if (e.getAttributeValue(attr).equals(value)) {
				return e;
			}
		}
		return null;
	}

	File settingsFile(String name) {
		return new File(m_SettingsDir, name);
	}

	static Document parse(byte[] xml) {
		try {
			return new SAXBuilder().build(new java.io.ByteArrayInputStream(xml));
		} catch (Exception ex) {
			throw new Fail(400, "Bad XML in request: " + ex.getMessage());
		}
	}

	/** A failed request: its status and message. */
	static class Fail extends RuntimeException {
		final int m_Status;

		Fail(int status, String msg) {
			super(msg);
			m_Status = status;
		}
	}

	/** One request: decoded path (no leading '/'), query and form parameters, body, user. */
	static class Req {
		final HttpExchange m_Ex;
		final String m_Method;
		final String m_Path;
		final byte[] m_Body;
		final Map<String, List<String>> m_Params = new LinkedHashMap<String, List<String>>();
		Element m_User;

		Req(HttpExchange ex) throws IOException {
			m_Ex = ex;
			m_Method = ex.getRequestMethod();
			m_Path = ex.getRequestURI().getPath().substring(1);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			FileUtil.copyStream(ex.getRequestBody(), bos);
			m_Body = bos.toByteArray();
			form(ex.getRequestURI().getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				form(new String(m_Body, StandardCharsets.UTF_8));
			}
		}

		private void form(String raw) throws IOException {
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				int i = pair.indexOf('=');
				if (!pair.isEmpty()) {
					String n = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
					if (!m_Params.containsKey(n)) {
						m_Params.put(n, new ArrayList<String>());
					}
					m_Params.get(n).add(i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}

		String param(String name) {
			List<String> l = m_Params.get(name);
			return l == null ? null : l.get(0);
		}

		void send(int status, String type, byte[] body) throws IOException {
			m_Ex.getResponseHeaders().set("Content-Type", type);
			m_Ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			m_Ex.getResponseBody().write(body);
		}

		void text(String s) throws IOException {
			send(200, TEXT, s.getBytes(StandardCharsets.UTF_8));
		}

		void xml(Element root) throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			new XMLOutputter().output(new Document(root), bos);
			send(200, "text/xml; charset=UTF-8", bos.toByteArray());
		}

		void header(String name, String value) {
			m_Ex.getResponseHeaders().set(name, value);
		}
	}
}
