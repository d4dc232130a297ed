// Stand-in for the Repertoire server, which cannot be had here: its repository, kept in a folder on disk.
package stubs.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import stubs.server.StandInServer.Fail;
import stubs.server.StandInServer.Req;

/**
 * Each top-level folder is a file system. Attributes and access lists are kept in a hidden file SIDE per folder:
 * &lt;properties&gt;&lt;entry name="file, or . for the folder"&gt;&lt;attributes/&gt;&lt;accesscontrollist/&gt;&lt;/entry&gt;&lt;/properties&gt;.
 * A node without an access list of its own has its folder's; the file systems have the settings'.
 */
class DiskRepository {

	static final String SIDE = ".elx-properties.xml";
	private static final List<String> PREDEFINED = Arrays.asList("Name", "Path", "Size", "Created", "Modified", "Owner", "Group");
	private static final List<String> DEFAULTS = Arrays.asList("Title", "Author", "Subject", "Keywords", "Description");

	private final StandInServer m_Server;
	private final File m_Root;

	DiskRepository(StandInServer server) {
		m_Server = server;
		m_Root = server.m_Repo;
	}

	/**
	 * @param path "/FileSystem/folder/name"
	 */
	File file(String path) {
		check(!path.matches(".*(/\\.\\.(/.*)?|\\\\.*|/" + SIDE.replace(".", "\\.") + ")") && path.split("/").length > 1, 404, "Not found: " + path);
		return new File(m_Root, path);
	}

	void repository(Req r, String path) throws IOException {
		if (path.isEmpty()) {
			check("tree".equals(r.param("mode")), 400, "Expected repository?mode=tree");
			Element ret = new Element("repository");
			for (File fs : sorted(m_Root)) {
				if (fs.isDirectory()) {
					ret.addContent(list(fs, "filesystem", acl(m_Root), r.m_User).setAttribute("acl", "true"));
				}
			}
			r.xml(ret);
			return;
		}
		boolean folder = path.endsWith("/");
		File f = file(folder ? path.substring(0, path.length() - 1) : path);
		File dir = f.getParentFile();
		String action = r.param("action");
		if (r.m_Method.equals("GET")) {
			check(f.isFile(), 404, "File not found: " + path);
			check(f, 'r', r.m_User);
			r.header("X-Elx.LastModified", String.valueOf(f.lastModified()));
			r.send(200, "application/octet-stream", Files.readAllBytes(f.toPath()));
			return;
		} else if (r.m_Method.equals("PUT") || "append".equals(action)) {
			check(dir.isDirectory() && !dir.equals(m_Root), 404, "No such folder: " + path);
			check(f.exists() ? f : dir, 'w', r.m_User);
			if (folder) {
				check(f.mkdir(), 409, "Can't create folder " + path);
			} else {
				OutputStream os = new FileOutputStream(f, "append".equals(action));
				os.write(r.m_Body);
				os.close();
			}
		} else if (r.m_Method.equals("DELETE")) {
			check(f.exists() && !dir.equals(m_Root), f.exists() ? 403 : 404, "Can't delete " + path);
			check(f, 'w', r.m_User);
			delete(f);
			Document side = side(dir);
			detach(entry(side, f.getName(), false));
			save(dir, side);
		} else if ("paste".equals(action)) {
			paste(r, f);
			return;
		} else if ("rename".equals(action)) {
			String to = r.param("to");
			check(f.exists() && to != null, 404, "Not found: " + path);
			check(f, 'w', r.m_User);
			File dest = new File(dir, to);
			check(!to.matches(".*[/\\\\].*") && !to.equals(SIDE) && !dest.exists() && f.renameTo(dest), 409, "Can't rename " + path + " to " + to);
			Document side = side(dir);
			Element e = dest.isFile() ? entry(side, f.getName(), false) : null;
			if (e != null) {
				e.setAttribute("name", to);
				save(dir, side);
			}
			f = dest;
		} else {
			throw new Fail(400, "Unknown request " + r.m_Method + " " + path);
		}
		r.header("X-Elx.LastModified", String.valueOf(f.lastModified()));
		r.text("OK");
	}

	/**
	 * Copies each &lt;file name="/source/path"/&gt; into the target folder ("Copy of NAME" beside itself), answers the
	 * target folder's listing.
	 */
	private void paste(Req r, File target) throws IOException {
		check(target.isDirectory(), 404, "No such folder: " + target.getName());
		check(target, 'w', r.m_User);
		List<File> sources = new ArrayList<File>();
		for (Element s : StandInServer.parse(r.m_Body).getRootElement().getChildren("file")) {
			File src = file(s.getAttributeValue("name"));
			check(src.exists(), 404, "Not found: " + s.getAttributeValue("name"));
			check(src, 'r', r.m_User);
			check(!(target.getPath() + "/").startsWith(src.getPath() + "/"), 409, "Can't paste a folder into itself");
			sources.add(src);
		}
		for (File src : sources) {
			String name = src.getName();
			while (src.getParentFile().equals(target) && new File(target, name).exists()) {
				name = "Copy of " + name;
			}
			File dst = new File(target, name);
			delete(dst);
			copy(src, dst);
			Element e = src.isFile() ? entry(side(src.getParentFile()), src.getName(), false) : null;
			Document side = side(target);
			detach(entry(side, name, false));
			if (e != null) {
				side.getRootElement().addContent(e.clone().setAttribute("name", name));
			}
			save(target, side);
		}
		r.xml(new Element("repository").addContent(list(target, "folder", acl(target.getParentFile()), r.m_User)));
	}

	/**
	 * content/path?mode=properties: GET attributes and access list; POST sets attributes (and the access list,
	 * recursive="true": for the whole folder), PUT sets custom attributes, DELETE removes the named ones.
	 */
	void content(Req r, String path) throws IOException {
		File f = file(path);
		check(f.exists(), 404, "Not found: " + path);
		check(f, r.m_Method.equals("GET") ? 'r' : 'w', r.m_User);
		File dir = f.isDirectory() ? f : f.getParentFile();
		Document side = side(dir);
		Element entry = entry(side, f.isDirectory() ? "." : f.getName(), true);
		Element attrs = entry.getChild("attributes");
		if (r.m_Method.equals("GET")) {
			Element acl = acl(f);
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String[] sys = {f.getName(), f.getPath().substring(m_Root.getPath().length()).replace('\\', '/'), f.isFile() ? "" + f.length() : "",
					fmt.format(new Date(Files.readAttributes(f.toPath(), BasicFileAttributes.class).creationTime().toMillis())),
					fmt.format(new Date(f.lastModified())), m_Server.name("user", id(acl, "Owner")), m_Server.name("group", id(acl, "Group"))};
			Element ret = new Element("attributes");
			for (int i = 0; i < sys.length; i++) {
				attribute(ret, PREDEFINED.get(i), sys[i], false).setAttribute("editable", "false");
			}
			for (String n : DEFAULTS) {
				Element a = StandInServer.find(attrs, "attribute", n);
				attribute(ret, n, a == null ? "" : a.getText(), false).setAttribute("editable", "true");
			}
			for (Element a : attrs.getChildren()) {
				if ("true".equals(a.getAttributeValue("customed"))) {
					ret.addContent(a.clone());
				}
			}
			r.xml(new Element("file").addContent(ret).addContent(acl.clone()));
			return;
		} else if (r.m_Method.equals("DELETE")) {
			for (String n : r.m_Params.containsKey("delete") ? r.m_Params.get("delete") : new ArrayList<String>()) {
				detach(StandInServer.find(attrs, "attribute", n));
			}
		} else {
			Element req = StandInServer.parse(r.m_Body).getRootElement();
			boolean put = r.m_Method.equals("PUT");
			for (Element a : req.getChild("attributes") == null ? new ArrayList<Element>() : req.getChild("attributes").getChildren()) {
				String n = a.getAttributeValue("name");
				if (!PREDEFINED.contains(n)) {
					detach(StandInServer.find(attrs, "attribute", n));
					attribute(attrs, n, a.getText(), put || "true".equals(a.getAttributeValue("customed")) || !DEFAULTS.contains(n));
				}
			}
			Element acl = req.getChild("accesscontrollist");
			if (!put && acl != null) {
				entry.removeChild("accesscontrollist");
				entry.addContent(acl.clone());
				entry.getChild("accesscontrollist").removeAttribute("recursive");
				if ("true".equals(acl.getAttributeValue("recursive")) && f.isDirectory()) {
					save(dir, side);
					clearAcls(dir, true);
					side = side(dir);
				}
			}
		}
		save(dir, side);
		r.text("OK");
	}

	private static Element attribute(Element attrs, String name, String value, boolean custom) {
		Element a = new Element("attribute").setAttribute("name", name).setText(value);
		attrs.addContent(custom ? a.setAttribute("customed", "true") : a.setAttribute("display", name));
		return a;
	}

	/**
	 * Drops the access lists of everything below the folder, which then has the folder's.
	 */
	private void clearAcls(File dir, boolean top) {
		Document side = side(dir);
		for (Element e : side.getRootElement().getChildren("entry")) {
			if (!top || !".".equals(e.getAttributeValue("name"))) {
				e.removeChild("accesscontrollist");
			}
		}
		save(dir, side);
		for (File k : sorted(dir)) {
			if (k.isDirectory()) {
				clearAcls(k, false);
			}
		}
	}

	private Element list(File f, String tag, Element acl, Element user) {
		Element e = new Element(tag).setAttribute("name", f.getName()).setAttribute("modified", String.valueOf(f.lastModified()));
		if (f.isDirectory()) {
			Document side = side(f);
			Element folderAcl = ownAcl(side, ".");
			acl = folderAcl != null ? folderAcl : acl;
			for (File k : sorted(f)) {
				if (!k.getName().equals(SIDE)) {
					Element own = ownAcl(side, k.getName());
					e.addContent(list(k, k.isDirectory() ? "folder" : "file", own != null ? own : acl, user));
				}
			}
		}
		return e.setAttribute("access", rights(acl, user));
	}

	/**
	 * @return the access list in force for the file: its own, else its folder's, else the settings' default
	 */
	private Element acl(File f) {
		for (; !f.equals(m_Root); f = f.getParentFile()) {
			Element a = ownAcl(side(f.isDirectory() ? f : f.getParentFile()), f.isDirectory() ? "." : f.getName());
			if (a != null) {
				return a;
			}
		}
		return m_Server.m_Settings.getChild("accesscontrollist");
	}

	private static Element ownAcl(Document side, String name) {
		Element e = entry(side, name, false);
		return e == null ? null : e.getChild("accesscontrollist");
	}

	private static Element access(Element acl, String type) {
		for (Element a : acl.getChildren("access")) {
			if (type.equals(a.getAttributeValue("user-type"))) {
				return a;
			}
		}
		return new Element("access");
	}

	private static String id(Element acl, String type) {
		return access(acl, type).getAttributeValue("user-id", "");
	}

	/**
	 * @return "rw", "r-", "-w" or "--": the user's rights under the access list (administrators: all)
	 */
	private static String rights(Element acl, Element user) {
		Element a = access(acl, user.getAttributeValue("id").equals(id(acl, "Owner")) ? "Owner"
				: !id(acl, "Group").isEmpty() && Arrays.asList(user.getAttributeValue("groups", "").split("\\s+")).contains(id(acl, "Group"))
				? "Group" : "Others");
		boolean admin = StandInServer.isAdmin(user);
		return (admin || "true".equals(a.getAttributeValue("Read")) ? "r" : "-") + (admin || "true".equals(a.getAttributeValue("Write")) ? "w" : "-");
	}

	void check(File f, char right, Element user) {
		check(rights(acl(f), user).indexOf(right) >= 0, 403, "Access denied to " + f.getName() + " for " + user.getAttributeValue("name"));
	}

	static void check(boolean ok, int status, String msg) {
		if (!ok) {
			throw new Fail(status, msg);
		}
	}

	private static Document side(File dir) {
		File s = new File(dir, SIDE);
		try {
			return s.isFile() ? new SAXBuilder().build(s) : new Document(new Element("properties"));
		} catch (Exception ex) {
			throw new Fail(500, "Can't read " + s + ": " + ex);
		}
	}

	private static void save(File dir, Document side) {
		File s = new File(dir, SIDE);
		try {
			if (side.getRootElement().getChildren().isEmpty()) {
				s.delete();
			} else {
				OutputStream os = new FileOutputStream(s);
				new XMLOutputter(Format.getPrettyFormat()).output(side, os);
				os.close();
			}
		} catch (IOException ex) {
			throw new Fail(500, "Can't write " + s + ": " + ex);
		}
	}

	private static Element entry(Document side, String name, boolean create) {
		Element e = StandInServer.find(side.getRootElement(), "entry", name);
		if (e == null && create) {
			e = new Element("entry").setAttribute("name", name).addContent(new Element("attributes"));
			side.getRootElement().addContent(e);
		}
		return e;
	}

	private static void detach(Element e) {
		if (e != null) {
			e.detach();
		}
	}

	static File[] sorted(File dir) {
		File[] ret = dir.listFiles();
		Arrays.sort(ret);
		return ret;
	}

	static void delete(File f) {
		File[] kids = f.listFiles();
		for (File k : kids != null ? kids : new File[0]) {
			delete(k);
		}
		f.delete();
	}

	private static void copy(File src, File dst) throws IOException {
		if (src.isDirectory()) {
			dst.mkdir();
			for (File k : src.listFiles()) {
				copy(k, new File(dst, k.getName()));
			}
		} else {
			Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
