/*
 * Round-trips jobs, triggers and calendars through their loaders against the connected repository,
 * comparing the written files as text. A job built in code holds one task of each kind with a
 * marker value in each field. Each marker must appear in the written XML, and reading that file
 * and writing it again must give the same text. Triggers and calendars read from sample files are
 * written, read and written again, and the last two writes must match. readJob must throw
 * IOException for a calendar and for a plain text file.
 */
package com.alvator.chore.sax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvator.Program;
import com.alvator.arch.Elixir;
import com.alvator.chore.model.*;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.jdom2.Document;
import org.jdom2.Element;
import org.junit.Test;

/**
 * The .job, .trigger and .cal loaders on the server's files: every field written is read back, a re-write of what
 * was read gives the same file; files of another kind are refused.
 */
public class LoaderTest {

	@Test
	public void roundTripsOnTheServer() throws Exception {
		Program.startConnected();
		Program.callOnEdt(new Callable<Object>() {
			public Object call() throws Exception {
				Repository r = Elixir.get(Repository.class);
				Job job = everyTask();
				JobLoader.writeJob(job, r.createData("/Samples/all.job"));
				// Writing binds the job to the file it wrote.
				assertSame(r.getFile("/Samples/all.job"), job.getFileObject());
				String xml = read("Samples/all.job");
				for (String v : new String[] { "v01", "v02", "v03", "v04", "v05", "v06", "v07", "v08", "v09", "v10", "v11", "v12",
						"v13", "v14", "v15", "v16", "v17", "v18", "v19", "v20", "v21", "v22", "v23", "v24", "v25", "v26",
						"enabled=\"false\"", "recursive=\"true\"", "retry=\"2\"", "<a b=\"v27\" />" }) {
					// The marker is the failure message, so a failure names the field that was
					// lost.
					assertTrue(v, xml.contains(v));
				}
				Job back = JobLoader.readJob(r.getFile("/Samples/all.job"));
				JobLoader.writeJob(back, r.createData("/Samples/all2.job"));
				assertEquals(xml, read("Samples/all2.job"));
				// Index 2 is the data loop, by the order in which everyTask adds tasks. Its copy
				// is detached but keeps its child echo, named v20.
				Task copy = JobLoader.deepCopy(back.getTask(2));
				assertNull(copy.getParent());
				assertEquals("v20", ((CompositeTask) copy).getTask(0).getName());

				for (String path : new String[] { "/Samples/hello.trigger", "/Scheduler/hourly.trigger" }) {
					Trigger t = TriggerLoader.readTrigger(r.getFile(path));
					FileObject fo = r.createData(path + "2");
					TriggerLoader.writeTrigger(t, fo);
					// Compares the second and third writes rather than the sample file, so only a
					// stable write-read cycle is required.
					TriggerLoader.writeTrigger(TriggerLoader.readTrigger(fo), r.createData(path + "3"));
					assertEquals(read(path + "2"), read(path + "3"));
				}
				// A leading slash still resolves under the repository folder, because File(parent,
				// child) treats an absolute child as relative to the parent.
				assertTrue(read("/Samples/hello.trigger2").contains("<security read-only=\"false\" hide-internals=\"false\" />"));
				assertTrue(read("/Scheduler/hourly.trigger2").contains("repeat-count=\"24\""));
				for (String path : new String[] { "/Samples/holidays.cal", "/Scheduler/office-hours.cal" }) {
					Calendar c = CalendarLoader.readCalendar(r.getFile(path));
					FileObject fo = r.createData(path + "2");
					CalendarLoader.writeCalendar(c, fo);
					CalendarLoader.writeCalendar(CalendarLoader.readCalendar(fo), r.createData(path + "3"));
					assertEquals(read(path + "2"), read(path + "3"));
				}
				assertTrue(read("/Scheduler/office-hours.cal2").contains("language=\"en\" country=\"US\""));
				for (String path : new String[] { "/Samples/holidays.cal", "/Samples/readme.txt" }) {
					try {
						JobLoader.readJob(r.getFile(path));
						// Reached only if no IOException was thrown.
						fail(path);
					} catch (IOException expected) {
					}
				}
				return null;
			}
		});
	}

	/**
	 * Each field gets its own marker, v01 to v27, so finding a marker in the XML shows that its
	 * field was written. v20 with enabled false, recursive true, retry 2 and the XML body cover
	 * the non-text values.
	 */
	private static Job everyTask() {
		Job job = new Job();
		job.setNotes(new Notes("v01"));
		job.getLog().setFile("/Samples/v02");
		job.getLog().setLevel("debug");
		job.addParameter(new Parameter("v03", "${v03#integer#3}"));
		Ant ant = new Ant();
		ant.setTarget("v04");
		ant.getAntFile().setName("/Samples/v05.xml");
		ant.getAntFile().addParameter(new Parameter("v06", "x"));
		CallJob call = new CallJob();
		call.getJobRef().setName("/Samples/v07.job");
		DataLoop dataLoop = new DataLoop();
		dataLoop.getDataSource().setName("/Samples/v08.ds");
		Echo echo = new Echo();
		echo.setName("v20");
		echo.setEnabled(false);
		echo.setText("v09");
		dataLoop.addTask(echo);
		FileLoop fileLoop = new FileLoop();
		fileLoop.setFolder("/Samples/v10");
		fileLoop.setRecursive(true);
		fileLoop.setParameterName("v11");
		FileCriteria criteria = new FileCriteria();
		criteria.setTest("v12");
		criteria.setWhen("v13");
		criteria.setValue("v14");
		fileLoop.getCriteriaList().add(criteria);
		GenerateData generate = new GenerateData();
		generate.setDataStore("v15");
		generate.getDataSource().setName("/Samples/v16.ds");
		Loop loop = new Loop();
		loop.setRepeatCount("v17");
		Parallel parallel = new Parallel();
		parallel.setThreadCount("v18");
		RenderReport render = new RenderReport();
		render.getReport().setName("/Samples/v19.rml");
		render.getTarget().setName("v21");
		render.getTarget().setMimeType("v22");
		Script script = new Script();
		script.setText("v23");
		SendMail mail = new SendMail();
		mail.setFrom("v24");
		mail.setSubject("v25");
		Attachment attachment = new Attachment();
		attachment.setFilePath("/Samples/v26.pdf");
		mail.getAttachmentList().add(attachment);
		XML xml = new XML();
		xml.setDocument(new Document(new Element("a").setAttribute("b", "v27")));
		OnFailure onFailure = new OnFailure();
		onFailure.setRetry(2);
		// This order fixes the indexes: the data loop is at 2 and OnFailure is last.
		for (Task t : new Task[] { ant, call, dataLoop, fileLoop, generate, loop, parallel, render, script, mail, xml, onFailure }) {
			job.addTask(t);
		}
		return job;
	}

	/**
	 * UTF-8 text of a file in the repository folder on disk.
	 */
	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(Program.s_Repository, path).toPath()), "UTF-8");
	}
}
