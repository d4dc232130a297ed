/*
 * Maps job trees to and from .job XML with JDOM, and holds the read, write and attribute helpers
 * the calendar and trigger loaders share. readTask builds a model task from an element through
 * TaskFactory by element name, fills the fields of its concrete type, then recurses into
 * upper-case child elements for composite tasks; writeTask mirrors it from getTypeName. deepCopy
 * relies on this pair being exact inverses of each other. File writes happen while holding a
 * FileObject lock for the whole output.
 */
package com.alvator.chore.sax;

import com.alvator.chore.designer.TaskException;
import com.alvator.chore.designer.TaskFactory;
import com.alvator.chore.model.Ant;
import com.alvator.chore.model.Attachment;
import com.alvator.chore.model.CallJob;
import com.alvator.chore.model.CompositeTask;
import com.alvator.chore.model.DataLoop;
import com.alvator.chore.model.Echo;
import com.alvator.chore.model.FileCriteria;
import com.alvator.chore.model.FileLoop;
import com.alvator.chore.model.GenerateData;
import com.alvator.chore.model.IParameterHolder;
import com.alvator.chore.model.Identifier;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.Loop;
import com.alvator.chore.model.Notes;
import com.alvator.chore.model.OnFailure;
import com.alvator.chore.model.Parallel;
import com.alvator.chore.model.Parameter;
import com.alvator.chore.model.RenderReport;
import com.alvator.chore.model.Script;
import com.alvator.chore.model.SendMail;
import com.alvator.chore.model.Target;
import com.alvator.chore.model.Task;
import com.alvator.chore.model.XML;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Reads and writes .job files. Every task is an element named by its type name (the model class name);
 * lower-case child elements hold its fields:
 * <pre>
 * &lt;Job name="" enabled="true"&gt;
 *   &lt;notes&gt;...&lt;/notes&gt; &lt;log file="/fs/logs/x" level="info"/&gt;
 *   &lt;parameter key="k" enabled="true"&gt;value&lt;/parameter&gt;
 *   &lt;Ant target="t"&gt;&lt;antfile name="/fs/build.xml"&gt;&lt;parameter .../&gt;&lt;/antfile&gt;&lt;/Ant&gt;
 *   &lt;CallJob&gt;&lt;jobref name=""/&gt;&lt;/CallJob&gt;   &lt;DataLoop&gt;&lt;datasource name=""/&gt;...tasks...&lt;/DataLoop&gt;
 *   &lt;GenerateData datastore=""&gt;&lt;datasource name=""/&gt;&lt;/GenerateData&gt;
 *   &lt;RenderReport&gt;&lt;report name=""/&gt;&lt;target name="" mime-type=""/&gt;&lt;/RenderReport&gt;
 *   &lt;Echo&gt;&lt;text/&gt;&lt;/Echo&gt;   &lt;Script language="javascript"&gt;&lt;text/&gt;&lt;/Script&gt;   &lt;XML&gt;&lt;content&gt;any&lt;/content&gt;&lt;/XML&gt;
 *   &lt;SendMail from="" to="" cc="" subject=""&gt;&lt;text/&gt;&lt;attachment file=""/&gt;&lt;/SendMail&gt;
 *   &lt;FileLoop folder="" recursive="false" parameter-name="file"&gt;&lt;criteria test="" when="" value=""/&gt;...&lt;/FileLoop&gt;
 *   &lt;Loop repeat-count="1"&gt;...&lt;/Loop&gt;  &lt;Parallel thread-count="2"&gt;...&lt;/Parallel&gt;  &lt;OnFailure retry="0"&gt;...&lt;/OnFailure&gt;
 * &lt;/Job&gt;
 * </pre>
 * Jobs are not cached: each read parses the file anew.
 */
public class JobLoader {
	/**
	 * The root must produce a Job; a file whose root is any other task type, e.g. Echo, is
	 * rejected with its path.
	 */
	public static Job readJob(FileObject fo) throws IOException {
		Task t = readTask(read(fo).getRootElement());
		if (!(t instanceof Job)) {
			throw new IOException("Not a job file: " + fo.getPath());
		}
		Job job = (Job)t;
		// Only the top-level job is tied to a file, which is why this is set here and not in
		// readTask.
		job.setFileObject(fo);
		return job;
	}

	/** Writes the job into the file, which becomes the job's file; the job is then clean. */
	public static void writeJob(Job job, FileObject fo) throws IOException {
		// The whole document is built before write locks and replaces the file, and the file
		// object and clean state are set only once that write succeeds.
		write(new Document(writeTask(job)), fo);
		job.setFileObject(fo);
		job.setDirty(false);
	}

	/** Nothing is held per file (jobs are not cached), so there is nothing to release. */
	public static void close(FileObject fo) {
	}

	/** A copy of the task and its subtree, detached from any parent. */
	public static Task deepCopy(Task task) {
		// Round-trips through an in-memory element and never touches a file, so the copy holds
		// exactly what writeTask saves and readTask restores; any field neither method handles is
		// not carried over.
		try {
			return readTask(writeTask(task));
		}
		catch (IOException e) {
			// An IOException here means the written element did not read back, e.g. a type name
			// TaskFactory rejects; it is rethrown unchecked so callers of deepCopy need not handle
			// it.
			throw new IllegalStateException(e);
		}
	}

	static Task readTask(Element e) throws IOException {
		Task t;
		try {
			// The element name selects the model class, so it is case-sensitive and must equal the
			// getTypeName of the task that wrote it.
			t = TaskFactory.newTask(e.getName());
		}
		catch (TaskException ex) {
			throw new IOException("Unknown task type: " + e.getName(), ex);
		}
		// A missing name reads as empty and a missing enabled as true; any present value other
		// than true in any letter case, e.g. "no", disables the task.
		t.setName(e.getAttributeValue("name", ""));
		t.setEnabled(Boolean.parseBoolean(e.getAttributeValue("enabled", "true")));
		// Notes stay null unless the element exists, and writeTask writes them back only when
		// non-null, so an empty notes element survives a round trip as empty notes.
		if (e.getChild("notes") != null) {
			t.setNotes(new Notes(e.getChildText("notes")));
		}
		// Only the first matching branch runs, and writeTask tests the types in the same order, so
		// each field written by one branch is read back by the same branch.
		if (t instanceof Job) {
			Element log = e.getChild("log");
			// Without a log element the job keeps the log values it was created with.
			if (log != null) {
				((Job)t).getLog().setFile(log.getAttributeValue("file", ""));
				((Job)t).getLog().setLevel(log.getAttributeValue("level", "info"));
			}
			// Job parameters are its own parameter children; nested tasks keep their parameters
			// inside their identifier elements instead.
			readParameters(e, (Job)t);
		}
		else if (t instanceof Ant) {
			((Ant)t).setTarget(e.getAttributeValue("target", ""));
			// readIdentifier does nothing for a missing child, so the Ant file then keeps the
			// values the new task had.
			readIdentifier(e.getChild("antfile"), ((Ant)t).getAntFile());
		}
		else if (t instanceof CallJob) {
			readIdentifier(e.getChild("jobref"), ((CallJob)t).getJobRef());
		}
		else if (t instanceof DataLoop) {
			readIdentifier(e.getChild("datasource"), ((DataLoop)t).getDataSource());
		}
		else if (t instanceof GenerateData) {
			((GenerateData)t).setDataStore(e.getAttributeValue("datastore", ""));
			readIdentifier(e.getChild("datasource"), ((GenerateData)t).getDataSource());
		}
		else if (t instanceof RenderReport) {
			// The target element carries a mime-type attribute besides the identifier name and
			// parameters; the report element does not.
			RenderReport rr = (RenderReport)t;
			Element target = e.getChild("target");
			readIdentifier(e.getChild("report"), rr.getReport());
			readIdentifier(target, rr.getTarget());
			if (target != null) {
				// Without a default the attribute reads as null when absent, which writeTask then
				// leaves out again.
				rr.getTarget().setMimeType(target.getAttributeValue("mime-type"));
			}
		}
		else if (t instanceof Echo) {
			((Echo)t).setText(text(e));
		}
		else if (t instanceof Script) {
			((Script)t).setLanguage(e.getAttributeValue("language", "javascript"));
			((Script)t).setText(text(e));
		}
		else if (t instanceof XML) {
			// Only the first element inside content is kept, cloned into a new document because a
			// JDOM element cannot have two parents; text and any further elements there are
			// dropped.
			Element content = e.getChild("content");
			if (content != null && !content.getChildren().isEmpty()) {
				((XML)t).setDocument(new Document(content.getChildren().get(0).clone()));
			}
		}
		else if (t instanceof SendMail) {
			SendMail m = (SendMail)t;
			m.setFrom(e.getAttributeValue("from", ""));
			m.setTo(e.getAttributeValue("to", ""));
			m.setCc(e.getAttributeValue("cc", ""));
			m.setSubject(e.getAttributeValue("subject", ""));
			m.setText(text(e));
			for (Element a : e.getChildren("attachment")) {
				Attachment att = new Attachment();
				att.setFilePath(a.getAttributeValue("file", ""));
				m.getAttachmentList().add(att);
			}
		}
		else if (t instanceof FileLoop) {
			FileLoop fl = (FileLoop)t;
			fl.setFolder(e.getAttributeValue("folder", ""));
			// A missing recursive attribute parses as false.
			fl.setRecursive(Boolean.parseBoolean(e.getAttributeValue("recursive")));
			fl.setParameterName(e.getAttributeValue("parameter-name", ""));
			for (Element c : e.getChildren("criteria")) {
				FileCriteria fc = new FileCriteria();
				fc.setTest(c.getAttributeValue("test", ""));
				fc.setWhen(c.getAttributeValue("when", ""));
				fc.setValue(c.getAttributeValue("value", ""));
				fl.getCriteriaList().add(fc);
			}
		}
		else if (t instanceof Loop) {
			((Loop)t).setRepeatCount(e.getAttributeValue("repeat-count", ""));
		}
		else if (t instanceof Parallel) {
			((Parallel)t).setThreadCount(e.getAttributeValue("thread-count", ""));
		}
		else if (t instanceof OnFailure) {
			((OnFailure)t).setRetry(Integer.parseInt(e.getAttributeValue("retry", "0")));
		}
		// Kept apart from the chain above, so a composite gets both its own fields from its branch
		// and its subtasks here.
		if (t instanceof CompositeTask) {
			for (Element c : e.getChildren()) {
				// Subtasks are told apart from field elements only by an upper-case first letter,
				// e.g. Echo is a task while notes, log or parameter are fields; any capitalised
				// field element would be passed to readTask as a task.
				if (Character.isUpperCase(c.getName().charAt(0))) {
					((CompositeTask)t).addTask(readTask(c));
				}
			}
		}
		return t;
	}

	/**
	 * Attributes go through set, so null fields leave no attribute and read back as readTask's
	 * defaults, e.g. a null name comes back as an empty name.
	 */
	static Element writeTask(Task t) {
		Element e = new Element(t.getTypeName());
		set(e, "name", t.getName());
		set(e, "enabled", String.valueOf(t.isEnabled()));
		if (t.getNotes() != null) {
			e.addContent(new Element("notes").setText(t.getNotes().getText()));
		}
		if (t instanceof Job) {
			// A log element is written for every job, even when both values are null; it is then
			// empty and readTask gives it an empty file and level info.
			Element log = new Element("log");
			set(log, "file", ((Job)t).getLog().getFile());
			set(log, "level", ((Job)t).getLog().getLevel());
			e.addContent(log);
			writeParameters(e, (Job)t);
		}
		else if (t instanceof Ant) {
			set(e, "target", ((Ant)t).getTarget());
			// writeIdentifier always emits the element, so readIdentifier always finds it again
			// for a written task.
			e.addContent(writeIdentifier("antfile", ((Ant)t).getAntFile()));
		}
		else if (t instanceof CallJob) {
			e.addContent(writeIdentifier("jobref", ((CallJob)t).getJobRef()));
		}
		else if (t instanceof DataLoop) {
			e.addContent(writeIdentifier("datasource", ((DataLoop)t).getDataSource()));
		}
		else if (t instanceof GenerateData) {
			set(e, "datastore", ((GenerateData)t).getDataStore());
			e.addContent(writeIdentifier("datasource", ((GenerateData)t).getDataSource()));
		}
		else if (t instanceof RenderReport) {
			Target target = ((RenderReport)t).getTarget();
			e.addContent(writeIdentifier("report", ((RenderReport)t).getReport()));
			// set returns the element it was given, so the target identifier gets its mime-type
			// and is added in one expression.
			e.addContent(set(writeIdentifier("target", target), "mime-type", target.getMimeType()));
		}
		else if (t instanceof Echo) {
			e.addContent(new Element("text").setText(((Echo)t).getText()));
		}
		else if (t instanceof Script) {
			set(e, "language", ((Script)t).getLanguage());
			e.addContent(new Element("text").setText(((Script)t).getText()));
		}
		else if (t instanceof XML) {
			Document doc = ((XML)t).getDocument();
			if (doc != null) {
				// The root is cloned because it still belongs to the task's document, and JDOM
				// refuses to add an element that already has a parent.
				e.addContent(new Element("content").addContent(doc.getRootElement().clone()));
			}
		}
		else if (t instanceof SendMail) {
			SendMail m = (SendMail)t;
			set(e, "from", m.getFrom());
			set(e, "to", m.getTo());
			set(e, "cc", m.getCc());
			set(e, "subject", m.getSubject());
			e.addContent(new Element("text").setText(m.getText()));
			for (Attachment a : m.getAttachmentList()) {
				e.addContent(set(new Element("attachment"), "file", a.getFilePath()));
			}
		}
		else if (t instanceof FileLoop) {
			FileLoop fl = (FileLoop)t;
			set(e, "folder", fl.getFolder());
			set(e, "recursive", String.valueOf(fl.isRecursive()));
			set(e, "parameter-name", fl.getParameterName());
			for (FileCriteria fc : fl.getCriteriaList()) {
				Element c = new Element("criteria");
				set(c, "test", fc.getTest());
				set(c, "when", fc.getWhen());
				set(c, "value", fc.getValue());
				e.addContent(c);
			}
		}
		else if (t instanceof Loop) {
			set(e, "repeat-count", ((Loop)t).getRepeatCount());
		}
		else if (t instanceof Parallel) {
			set(e, "thread-count", ((Parallel)t).getThreadCount());
		}
		else if (t instanceof OnFailure) {
			set(e, "retry", String.valueOf(((OnFailure)t).getRetry()));
		}
		// Children follow the fields in index order, which readTask restores by calling addTask in
		// document order.
		if (t instanceof CompositeTask) {
			CompositeTask ct = (CompositeTask)t;
			for (int i = 0; i < ct.getTaskCount(); i++) {
				e.addContent(writeTask(ct.getTask(i)));
			}
		}
		return e;
	}

	/**
	 * Echo, Script and SendMail keep their body in a text child; a missing one reads as an empty
	 * string rather than null.
	 */
	private static String text(Element e) {
		String s = e.getChildText("text");
		return (s == null) ? "" : s;
	}

	/**
	 * Accepts null so optional children can be passed straight from getChild.
	 */
	private static void readIdentifier(Element e, Identifier id) {
		if (e != null) {
			id.setName(e.getAttributeValue("name", ""));
			readParameters(e, id);
		}
	}

	private static Element writeIdentifier(String tag, Identifier id) {
		Element e = set(new Element(tag), "name", id.getName());
		writeParameters(e, id);
		return e;
	}

	/**
	 * Parameters are added through the holder in file order, after whatever it already holds; a
	 * missing key reads as empty and a missing enabled as true.
	 */
	static void readParameters(Element e, IParameterHolder holder) {
		for (Element p : e.getChildren("parameter")) {
			// getText keeps surrounding whitespace of the value, unlike the getTextTrim used for
			// calendar fields.
			Parameter param = new Parameter(p.getAttributeValue("key", ""), p.getText());
			param.setEnabled(Boolean.valueOf(p.getAttributeValue("enabled", "true")));
			holder.addParameter(param);
		}
	}

	static void writeParameters(Element e, IParameterHolder holder) {
		for (Parameter p : holder.getParameterList()) {
			Element pe = set(new Element("parameter"), "key", p.getKey());
			set(pe, "enabled", String.valueOf(p.isEnabled()));
			e.addContent(pe.setText(p.getValue()));
		}
	}

	/** Sets the attribute when the value is not null; returns the element. */
	static Element set(Element e, String name, String value) {
		// Readers supply their own default for a missing attribute, so skipping null keeps absent
		// values absent across a round trip.
		if (value != null) {
			e.setAttribute(name, value);
		}
		return e;
	}

	/** Parses the file, with external entities off. */
	static Document read(FileObject fo) throws IOException {
		// These two features stop the parser from loading external entities, so reading a file
		// cannot pull in other files or URLs.
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		InputStream in = fo.getInputStream();
		try {
			return builder.build(in);
		}
		catch (JDOMException e) {
			// Parse errors become an IOException carrying the file path, the same failure type
			// callers already handle.
			throw new IOException("Can't parse " + fo.getPath() + ": " + e.getMessage(), e);
		}
		finally {
			// The stream is closed on every outcome, a parse failure included.
			in.close();
		}
	}

	/** Replaces the file's content with the document (UTF-8). */
	static void write(Document doc, FileObject fo) throws IOException {
		// Pretty-printed with whitespace-only text dropped, so a value made only of spaces, e.g. a
		// parameter value of two blanks, is written as empty and reads back empty.
		Format format = Format.getPrettyFormat().setTextMode(Format.TextMode.TRIM_FULL_WHITE);
		// The lock is taken before the output stream is opened with it, and the outer finally
		// releases it even when writing fails.
		FileLock lock = fo.lock();
		try {
			OutputStream out = fo.getOutputStream(lock, false);
			try {
				new XMLOutputter(format).output(doc, out);
			}
			finally {
				// The stream is closed inside the locked section, ahead of releaseLock.
				out.close();
			}
		}
		finally {
			lock.releaseLock();
		}
	}
}
