/*
 * Renders /Samples/sales.rml through the pipelines that the render factory gives for a MIME type,
 * and reads the server's plain-text rendering back from the output stream, the printer or the
 * EyeReader. The HTML test checks that alias data is uploaded under a temp-N id and deleted after
 * rendering. The print test reads the last printer to check the report's copies and page size, and
 * the fallback to the default printer. The error test calls the pipeline with reports whose path
 * or data source does not exist, and requires a RenderException carrying given text.
 */
package com.alvator.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvator.Program;
import com.alvator.Ui;
import com.alvator.arch.Elixir;
import com.alvator.ensemble.ds.IDataAccess;
import com.alvator.glint.EyeReader;
import com.alvator.glint.print.GlintStreamPrinter;
import com.alvator.i18n.I18NUtil;
import com.alvator.perspective.model.Alias;
import com.alvator.perspective.model.ReportContent;
import com.alvator.perspective.view.IReportBuilder;
import com.alvator.report2.IRenderFactory;
import com.alvator.report2.IReportAccess;
import com.alvator.report2.RenderException;
import com.alvator.report2.engine.Pipeline;
import com.alvator.report2.engine.Result;
import com.alvator.report2.engine.Source;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaSize;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rendering on the server through the pipelines the render factory makes (EREngine-remote-config.xml),
 * printing, the dashboard report view, and the MIME types the server renders. /Samples/sales.rml has the alias
 * Sales of /Samples/sales.ds (2 rows by default) and print settings (printer Office, A4, 2 copies).
 */
public class ServiceReportTest {

	@BeforeClass
	public static void start() throws Exception {
		Ui.startConnected();
	}

	@Test
	public void pipelineRendersWithAliasDataUploadedThenDeleted() throws Exception {
		Pipeline p = Elixir.get(IRenderFactory.class).getPipeline("text/html");
		// For text/html the factory must hand out RemotePipeline itself, not a subclass.
		assertSame(RemotePipeline.class, p.getClass());
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		Result out = new Result("text/html", os);
		// With this feature the rendering is written to the given stream.
		out.setFeature("Result.Type", "Result.Stream");
		p.process(new Source(ReportLoader.readRML(Ui.file("/Samples/sales.rml")), params("Title", "Q1")), out);
		String html = os.toString("UTF-8");
		assertTrue(html, html.startsWith("<html><body><pre>Report /Samples/sales.rml rendered as text/html\nparameters: Title = Q1\n"));
		// The alias data goes up under a temp-N id, and the server's output shows that id with the
		// 2 default rows.
		Matcher m = Pattern.compile("aliases: Sales = (temp-\\d+) \\(2 rows\\)").matcher(html);
		assertTrue(html, m.find());
		// Deleting that id again must fail with 404, which proves the server already removed the
		// upload; if the delete succeeds, the test fails.
		try {
			((RemoteDataAccess) Elixir.get(IDataAccess.class)).deleteTempDS(m.group(1));
			fail("temporary data left on the server");
		} catch (IOException ex) {
			assertTrue(ex.getMessage().contains("404"));
		}
	}

	@Test
	public void printPipelinePrintsGlintWithReportsSettings() throws Exception {
		int errors = Ui.s_Errors.size();
		Pipeline p = Elixir.get(IRenderFactory.class).getPipeline("application/x-print");
		// A print result needs no stream, because the output goes to a printer.
		p.process(new Source(ReportLoader.readRML(Ui.file("/Samples/sales.rml")), params()), new Result("application/x-print", null));
		GlintStreamPrinter printer = GlintStreamPrinter.getLast();
		String doc = new String(printer.getDocument().getBytes(), "UTF-8");
		assertTrue(doc, doc.startsWith("Report /Samples/sales.rml rendered as application/x-glint\n"));
		assertEquals(new Copies(2), printer.getAttributes().get(Copies.class));
		// The page size is in 1440ths of an inch: A4 is about 8.27 in wide, so about 11905.
		assertEquals((int) (MediaSize.ISO.A4.getX(MediaSize.INCH) * 1440), printer.getPhysicalPageSize().width);
		// The report asks for printer Office, which is not found, so printing goes to the default
		// service and records a not-found error.
		assertSame(PrintServiceLookup.lookupDefaultPrintService(), printer.getPrintService());
		// The error is recorded only after the pending work runs, so the test waits for idle
		// before reading it.
		Program.idle();
		assertEquals(I18NUtil.getString(I18N.REMOTE, "RemotePrintPipeline.ERROR_PRINTER_NOT_FOUND", new Object[] {"Office"}), Ui.s_Errors.get(errors));
	}

	@Test
	public void dashboardReportView() throws Exception {
		// The dashboard names the alias Data; the server lists it last, as the regex with (?s) and
		// the trailing newline requires.
		ReportContent rc = new ReportContent("Sales", Arrays.asList(new Alias("Data", "/Samples/sales.ds")));
		EyeReader eye = (EyeReader) Elixir.get(IReportBuilder.class).buildReport(rc, Ui.file("/Samples/sales.rml"), params("Title", "Q2"));
		String doc = new String(eye.getBytes(), "UTF-8");
		assertTrue(doc, doc.startsWith("Report /Samples/sales.rml rendered as application/x-glint\nparameters: Title = Q2\n"));
		assertTrue(doc, doc.contains("render-details: elx.dashboard.reportview = Yes\n"));
		assertTrue(doc, doc.matches("(?s).*aliases: Data = temp-\\d+ \\(2 rows\\)\n"));
	}

	@Test
	public void renderErrorsOfMissingDataSourceAndServer() throws Exception {
		Pipeline p = Elixir.get(IRenderFactory.class).getPipeline("text/html");
		// An alias that points to a missing data source.
		assertRenderFails("DataSource not found: \"/Samples/none.ds\"", p, report("/Samples/sales.rml", "/Samples/none.ds"));
		// A folder used as the report path.
		assertRenderFails("Not found: /Samples", p, report("/Samples", "/Samples/sales.ds"));
		ReportContent rc = new ReportContent("Sales", Arrays.asList(new Alias("Data", "/Samples/none.ds")));
		// The report builder returns null instead of throwing when the data source is missing.
		assertNull(Elixir.get(IReportBuilder.class).buildReport(rc, Ui.file("/Samples/sales.rml"), params()));
	}

	@Test
	public void canRenderTheServersMimeTypes() {
		assertTrue(Elixir.get(IReportAccess.class).canRender("application/pdf"));
		assertFalse(Elixir.get(IReportAccess.class).canRender("image/svg+xml"));
	}

	/**
	 * Joins the exception's text and its cause's text, so the message may sit on either. Only
	 * RenderException is caught.
	 */
	private static void assertRenderFails(String message, Pipeline p, RawReport report) {
		try {
			p.process(new Source(report, params()), new Result("text/html", new ByteArrayOutputStream()));
			fail("rendered");
		} catch (RenderException ex) {
			String all = ex + " " + ex.getCause();
			assertTrue(all, all.contains(message));
		}
	}

	/**
	 * A report with the single alias Sales mapped to ds, no parameters and no render details.
	 */
	private static RawReport report(String path, String ds) {
		return new RawReport(Ui.file(path), Collections.<Parameter>emptyList(), Collections.singletonMap("Sales", ds),
				Collections.<String, RenderDetails>emptyMap());
	}

	/**
	 * Pairs the arguments as key, value, like ServiceDataTest's map; an odd count throws.
	 */
	private static Map<String, String> params(String... kv) {
		Map<String, String> ret = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			ret.put(kv[i], kv[i + 1]);
		}
		return ret;
	}
}
