// Stand-in for the Repertoire server, which cannot be had here: its engines, plain stand-ins computing from the request.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.filter.Filters;
import org.jdom2.output.XMLOutputter;

import static stubs.server.DiskRepository.check;

import stubs.server.StandInServer.Req;

/**
 * Jobs append to the log their job names; data comes from CSV files (first line: column names) or uploaded
 * data streams, or jdbc and composite data sources over them (see definition); reports are small documents
 * describing the request; JDBC, pools and Google sheets come from the settings.
 */
class Engines {

	private static final Namespace NS_DATASOURCE = Namespace.getNamespace("http://www.alvator.com/data2/datasource");
	private static final Pattern PARAM = Pattern.compile("\\$\\{([^}#]+)(?:#[^}#]*)?(?:#([^}]*))?\\}");

	private final StandInServer m_Server;
	private final Map<String, byte[]> m_Temp = new HashMap<String, byte[]>();
	private int m_TempCount;

	Engines(StandInServer server) {
		m_Server = server;
	}

	/**
	 * Runs a &lt;Job&gt;: appends to its log (&lt;log file="/fs/name"/&gt;, name.txt) a line naming it and the parameters
	 * posted, and one per enabled top-level task; an Echo's with its text, ${name#type#default} replaced.
	 */
	void job(Req r, String path) throws IOException {
		Element job = StandInServer.parse(read(r, path)).getRootElement();
		check(job.getName().equals("Job"), 400, path + " is not a job");
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		Map<String, String> posted = new TreeMap<String, String>(), values = new HashMap<String, String>();
		for (Map.Entry<String, List<String>> e : r.m_Params.entrySet()) {
			posted.put(e.getKey(), e.getValue().get(0));
		}
		for (Element p : job.getChildren("parameter")) {
			for (Matcher m = PARAM.matcher(p.getText()); m.find(); ) {
				values.put(m.group(1), m.group(2));
			}
		}
		values.putAll(posted);
		StringBuilder log = new StringBuilder("INFO  " + now + " Job " + path + " run by " + r.m_User.getAttributeValue("name")
				+ ", parameters " + posted + "\n");
		for (Element t : job.getChildren()) {
			if (Character.isUpperCase(t.getName().charAt(0)) && !"false".equals(t.getAttributeValue("enabled"))) {
				StringBuffer sb = new StringBuffer();
				Matcher m = PARAM.matcher(t.getName().equals("Echo") ? ": " + t.getChildText("text") : "");
				while (m.find()) {
					String v = values.get(m.group(1)) != null ? values.get(m.group(1)) : m.group(2);
					m.appendReplacement(sb, Matcher.quoteReplacement(v != null ? v : m.group()));
				}
				log.append("INFO  " + now + " Task " + t.getName() + " " + t.getAttributeValue("name", "")).append(m.appendTail(sb)).append("\n");
			}
		}
		String file = job.getChild("log") == null ? "" : job.getChild("log").getAttributeValue("file", "").trim();
		if (!file.isEmpty()) {
			File f = m_Server.m_Repository.file(file.endsWith(".txt") ? file : file + ".txt");
			f.getParentFile().mkdirs();
			OutputStream os = new FileOutputStream(f, true);
			os.write(log.toString().getBytes(StandardCharsets.UTF_8));
			os.close();
		}
		r.text(log.toString());
	}

	/**
	 * Renders a report: a text (HTML for text/html) naming the report, its parameters, render details and aliases.
	 */
	void report(Req r, String path) throws IOException {
		read(r, path);
		Element req = StandInServer.parse(r.m_Body).getRootElement();
		String mime = req.getAttributeValue("mime-type", "text/plain");
		StringBuilder sb = new StringBuilder("Report " + path + " rendered as " + mime + "\n");
		for (String part : new String[] {"parameters", "render-details", "aliases"}) {
			for (Element p : req.getChild(part) == null ? new ArrayList<Element>() : req.getChild(part).getChildren()) {
				sb.append(part).append(": ").append(p.getAttributeValue("name")).append(" = ").append(p.getText());
				sb.append(part.equals("aliases") ? " (" + table(r, p.getText()).getChildren("r").size() + " rows)\n" : "\n");
			}
		}
		String text = mime.equals("text/html") ? "<html><body><pre>" + sb.toString().replace("&", "&amp;").replace("<", "&lt;")
				+ "</pre></body></html>" : sb.toString();
		r.header("X-elxjob.status-code", "0");
		r.send(200, mime, text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * data/temp PUT: keeps the body, answers its name; DELETE data/name; POST data/path: mode=view|infer streams the
	 * data (gzip when elx.compressed.xml=true), mode=reset-cache, no mode: generate.
	 */
	void data(Req r, String path) throws IOException {
		String mode = r.param("mode");
		if (r.m_Method.equals("PUT") && path.equals("/temp")) {
			String name = "temp-" + ++m_TempCount;
			m_Temp.put(name, r.m_Body);
			r.text(name);
		} else if (r.m_Method.equals("DELETE")) {
			check(m_Temp.remove(path.substring(1)) != null, 404, "No temporary data " + path);
			r.text("Deleted " + path);
		} else if ("reset-cache".equals(mode)) {
			read(r, path);
			r.text("Cache " + path + " reset");
		} else if (mode == null) {
			table(r, path.substring(1));
			r.text("Generated data store " + r.param("elx.go.id") + " of " + path);
		} else {
			Element data = table(r, path.substring(1)).setAttribute("name", path.substring(path.lastIndexOf('/') + 1));
			List<Element> rows = data.getChildren("r");
			int count = rows.size(), max = mode.equals("infer") ? 0 : Integer.parseInt(r.param("elx.max-rows") != null ? r.param("elx.max-rows") : "" + count);
			while (rows.size() > max) {
				rows.remove(max);
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			OutputStream os = "true".equals(r.param("elx.compressed.xml")) ? new GZIPOutputStream(bos) : bos;
			new XMLOutputter().output(new Document(data), os);
			os.close();
			r.header("X-elxjob.record-count", String.valueOf(count));
			r.send(200, "application/octet-stream", bos.toByteArray());
		}
	}

	/**
	 * @param name a temporary data name or a repository path (without its leading '/')
	 * @return the data as &lt;data&gt;&lt;schema&gt;&lt;column name="" type=""/&gt;...&lt;/schema&gt;&lt;r&gt;&lt;c&gt;...&lt;/c&gt;...&lt;/r&gt;...&lt;/data&gt;
	 */
	private Element table(Req r, String name) throws IOException {
		byte[] bytes = m_Temp.containsKey(name) ? m_Temp.get(name) : read(r, "/" + name);
		if (!name.toLowerCase().endsWith(".csv")) {
			Element data = StandInServer.parse(bytes).getRootElement().detach();
			Element ret = data.getName().equals("DataSource") ? definition(r, data) : data;
			check(ret != null && ret.getName().equals("data"), 501, "The stand-in server reads CSV files, uploaded data, jdbc"
					+ " and composite data sources only, not " + data.getAttributeValue("type", data.getName()) + " data sources");
			return ret;
		}
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : new String(bytes, StandardCharsets.UTF_8).split("\r?\n")) {
			if (!line.trim().isEmpty()) {
				rows.add(csv(line));
			}
		}
		String[] names = rows.remove(0);
		Element schema = new Element("schema"), data = new Element("data").addContent(schema);
		for (int i = 0; i < names.length; i++) {
			String type = "Integer";
			for (String[] row : rows) {
				if (i < row.length && row[i] != null && !row[i].matches("-?\\d{1,9}")) {
					type = type.equals("String") || !row[i].matches("-?\\d+(\\.\\d+)?([eE]-?\\d+)?") ? "String" : "Double";
				}
			}
			schema.addContent(new Element("column").setAttribute("name", names[i]).setAttribute("type", type));
		}
		for (String[] row : rows) {
			Element e = new Element("r");
			for (int i = 0; i < names.length; i++) {
				e.addContent(i >= row.length || row[i] == null ? new Element("c").setAttribute("null", "true") : new Element("c").setText(row[i]));
			}
			data.addContent(e);
		}
		return data;
	}

	/**
	 * A data source definition, its ${name#type#default} given the values posted: jdbc "SELECT * FROM T [WHERE C = 'V']"
	 * reads the CSV file named by the data attribute of table T of the settings' jdbc-metadata; composite gives the data
	 * of the source of its data store named by elx.go.id, and a generate request (no mode) writes it to the store's file.
	 */
	private Element definition(Req r, Element ds) throws IOException {
		if ("composite".equals(ds.getAttributeValue("type"))) {
			Element store = null;
			for (Element e : ds.getChildren("datastore", ds.getNamespace())) {
				store = e.getAttributeValue("name").equals(r.param("elx.go.id")) ? e : store;
			}
			check(store != null, 404, "No data store " + r.param("elx.go.id"));
			Element data = table(r, store.getAttributeValue("source").substring(1));
			if (r.param("mode") == null && store.getAttribute("file") != null) {
				OutputStream os = new FileOutputStream(m_Server.m_Repository.file(store.getAttributeValue("file")));
				new XMLOutputter().output(new Document(data.clone()), os);
				os.close();
			}
			return data;
		}
		Element query = ds.getChild("query", ds.getNamespace());
		if (!"jdbc".equals(ds.getAttributeValue("type")) || query == null) {
			return null;
		}
		StringBuffer sql = new StringBuffer();
		Matcher p = PARAM.matcher(query.getText());
		while (p.find()) {
			String v = r.param(p.group(1).trim());
			p.appendReplacement(sql, Matcher.quoteReplacement(v != null ? v : p.group(2) != null ? p.group(2) : ""));
		}
		Matcher m = Pattern.compile("(?i)SELECT \\* FROM (\\w+)(?: WHERE (\\w+) = '([^']*)')?").matcher(p.appendTail(sql).toString());
		Element t = null;
		for (Element e : m.find() ? m_Server.m_Settings.getChild("jdbc-metadata").getDescendants(Filters.element("table")) : new ArrayList<Element>()) {
			t = e.getAttributeValue("name").equalsIgnoreCase(m.group(1)) && e.getAttribute("data") != null ? e : t;
		}
		check(t != null, 400, "The stand-in database has no data for " + sql);
		Element data = table(r, t.getAttributeValue("data").substring(1));
		List<Element> cols = data.getChild("schema").getChildren();
		for (int i = 0; i < cols.size() && m.group(2) != null; i++) {
			final int col = i;
			if (cols.get(i).getAttributeValue("name").equalsIgnoreCase(m.group(2))) {
				data.getChildren("r").removeIf(row -> !m.group(3).equals(row.getChildren().get(col).getText()));
			}
		}
		return data;
	}

	/**
	 * @return the fields of a CSV line ("quoted", "" for a quote inside), null for an empty one
	 */
	private static String[] csv(String line) {
		String[] ret = line.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)", -1);
		for (int i = 0; i < ret.length; i++) {
			ret[i] = ret[i].isEmpty() ? null : ret[i].replaceAll("^\"|\"$", "").replace("\"\"", "\"");
		}
		return ret;
	}

	/**
	 * pool?mode=verify (&lt;ConnectionPool name=""&gt;&lt;jdbc driver="" url=""/&gt;&lt;/ConnectionPool&gt;) and jdbc/metadata
	 * (&lt;jdbc .../&gt;): a driver of the settings and a jdbc: URL; then the settings' jdbc-metadata, ?mode=table: its
	 * tables, ?mode=column: the columns of the table named by the attribute table.
	 */
	void jdbc(Req r, boolean pool) throws IOException {
		Element req = StandInServer.parse(r.m_Body).getRootElement(), jdbc = pool ? req.getChild("jdbc") : req;
		String driver = jdbc == null ? null : jdbc.getAttributeValue("driver"), mode = r.param("mode"), table = req.getAttributeValue("table");
		boolean known = StandInServer.find(m_Server.m_Settings.getChild("jdbc-drivers"), "driver", "class", driver) != null;
		check(known && jdbc.getAttributeValue("url", "").startsWith("jdbc:"), 500, "Can't connect: no driver " + driver + " or no jdbc: URL");
		if (pool) {
			r.text("Connection pool " + req.getAttributeValue("name") + " verified");
			return;
		}
		Element md = m_Server.m_Settings.getChild("jdbc-metadata");
		Element ret = mode == null ? md.clone() : new Element(mode + "s");
		for (Element t : md.getDescendants(Filters.element("table"))) {
			if ("table".equals(mode)) {
				ret.addContent(t.clone().setContent(new ArrayList<Element>()));
			} else if ("column".equals(mode) && t.getAttributeValue("name").equals(table)) {
				for (Element c : t.getChildren()) {
					ret.addContent(c.clone());
				}
			}
		}
		check(mode == null || ret.getContentSize() > 0, 404, "No table " + table);
		r.xml(ret);
	}

	/**
	 * google/spreadsheet: names; google/spreadsheet/NAME: worksheets; POST ...&amp;option=create: a new spreadsheet.
	 * Spreadsheets are the files google/NAME.txt beside the settings, one worksheet name a line.
	 */
	void google(Req r, String path) throws IOException {
		check(r.param("user") != null && r.param("key") != null, 403, "Google account required");
		String name = path.replaceFirst("^/spreadsheet/?", "");
		File f = new File(m_Server.settingsFile("google"), name + ".txt");
		check(path.startsWith("/spreadsheet") && !name.matches(".*[/\\\\].*|\\..*"), 404, "Not found: " + path);
		if (r.m_Method.equals("POST")) {
			check("create".equals(r.param("option")) && f.createNewFile(), 409, "Can't create spreadsheet " + name);
			Files.write(f.toPath(), "Sheet1\n".getBytes(StandardCharsets.UTF_8));
			r.text("Created " + name);
			return;
		}
		check(name.isEmpty() || f.isFile(), 404, "No spreadsheet " + name);
		Element ret = new Element(name.isEmpty() ? "spreadsheets" : "worksheets");
		for (String s : name.isEmpty() ? new TreeSet<String>(Arrays.asList(f.getParentFile().list())) : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			if (!s.trim().isEmpty()) {
				ret.addContent(new Element(name.isEmpty() ? "spreadsheet" : "worksheet").setAttribute("name", name.isEmpty() ? s.replaceAll("\\.txt$", "") : s.trim()));
			}
		}
		r.xml(ret);
	}

	/**
	 * remote/objectds/generate: schema from the getters of the data class in class-map.xml, and a script.
	 */
	void generateScript(Req r) throws IOException {
		Element req = StandInServer.parse(r.m_Body).getRootElement();
		String holder = req.getAttributeValue("data-holder"), method = req.getAttributeValue("data-access-method");
		String cls = req.getAttributeValue("data-class");
		Element e = StandInServer.parse(Files.readAllBytes(m_Server.settingsFile("class-map.xml").toPath())).getRootElement();
		String[] parts = cls.split("\\.");
		for (int i = 0; e != null && i < parts.length; i++) {
			e = StandInServer.find(e, i < parts.length - 1 ? "folder" : "file", parts[i] + (i < parts.length - 1 ? "" : ".class"));
		}
		check(e != null, 404, "Class " + cls + " is not in class-map.xml");
		Element schema = new Element("schema", NS_DATASOURCE);
		StringBuilder values = new StringBuilder();
		for (Element m : e.getChildren("method")) {
			String sig = m.getAttributeValue("sig"), ret = m.getAttributeValue("ret");
			if (sig.matches("(get|is)[A-Z]\\w*\\(\\)")) {
				String type = ret.matches("int|short|byte|java.lang.(Integer|Short|Byte)") ? "Integer" : ret.matches("long|java.lang.Long") ? "Long"
						: ret.matches("double|float|java.lang.(Double|Float)") ? "Double" : ret.matches("boolean|java.lang.Boolean") ? "Boolean" : "String";
				schema.addContent(new Element("column", NS_DATASOURCE).setAttribute("name", sig.replaceAll("^(get|is)|\\(\\)$", ""))
						.setAttribute("type", type));
				values.append(values.length() > 0 ? ", " : "").append("item.").append(sig);
			}
		}
		String script = "// Data of " + cls + " from " + holder + "." + method + "\n"
				+ "var holder = new Packages." + holder + "();\n"
				+ "var items = holder." + method + (method.endsWith(")") ? "" : "()") + ";\n"
				+ "var it = items.iterator ? items.iterator() : items;\n"
				+ "while (it.hasNext()) {\n\tvar item = it.next();\n\tpushRecord([" + values + "]);\n}\n";
		r.xml(new Element("generated").addContent(schema).addContent(new Element("script").setText(script)));
	}

	/**
	 * @return the bytes of a repository file the user may read
	 */
	private byte[] read(Req r, String path) throws IOException {
		File f = m_Server.m_Repository.file(path);
		check(f.isFile(), 404, "Not found: " + path);
		m_Server.m_Repository.check(f, 'r', r.m_User);
		return Files.readAllBytes(f.toPath());
	}
}
