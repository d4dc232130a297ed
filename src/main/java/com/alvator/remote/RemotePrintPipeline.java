/*
 * Prints a report by rendering it remotely into memory through the parent pipeline and sending the
 * bytes to a local print service. Print settings come from two places, added to one attribute set
 * in order. First come the report's render details for the print MIME type, which also choose the
 * printer. Then come the print attributes carried inside the rendered output. A named media size,
 * if given, sets the physical page size before the non-interactive print job is submitted with a
 * listener that logs job events.
 */
package com.alvator.remote;

import com.alvator.arch.Elixir;
import com.alvator.glint.EyeReader;
import com.alvator.glint.PrintAttributes;
import com.alvator.glint.print.GlintStreamPrinter;
import com.alvator.i18n.I18NUtil;
import com.alvator.report2.RenderException;
import com.alvator.report2.engine.PrintResult;
import com.alvator.report2.engine.PrinterUtil;
import com.alvator.report2.engine.Result;
import com.alvator.report2.engine.Source;
import com.alvator.report2.print.PrintAttribute;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.util.StringUtil;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;

import org.apache.log4j.Logger;

public
class RemotePrintPipeline
  extends RemotePipeline
{
    @Override
    public void process(Source in, Result out) throws RenderException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The parent renders into this PrintResult, and the bytes then read from baos are treated
        // as the rendered output; only the caller's filter feature is carried over.
        PrintResult printOut = new PrintResult(baos);
        String filter = out.getFeature("Result.Filter");
        if (filter != null) {
            printOut.setFeature("Result.Filter", filter);
        }
        super.process(in, printOut);
        RenderDetails rd = in.getRawReport().getRenderDetails("application/x-print");
        // Two separate streams over the same bytes: this one goes to the printer and the other is
        // read for print attributes, so each starts at byte zero.
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        GlintStreamPrinter printer = new GlintStreamPrinter();
        // Rebuilds the attribute set and printer from the render details; it must run before the
        // embedded attributes below are added, since it replaces the set.
        this.buildPrintService(rd);
        EyeReader eye;
        try {
            eye = new EyeReader(new ByteArrayInputStream(baos.toByteArray()));
            PrintAttributes pa = eye.getPrintAttributes();
            if (pa != null) {
                RemotePrintPipeline.m_Log.info("PrintAttributes (" + pa.getAttributeCount() + ")");
                Iterator<Map.Entry<String, String>> it = pa.getAttributeIterator();
                while (it.hasNext()) {
                    final Map.Entry<String, String> e = it.next();
                    RemotePrintPipeline.m_Log.info(e.getKey() + "=" + e.getValue());
                    // Entries that PrintAttribute.create does not turn into an attribute yield
                    // null and are skipped after being logged.
                    PrintAttribute attr = PrintAttribute.create(e.getKey(), e.getValue());
                    if (attr != null) {
                        attr.buildAttributeSet(this.m_AttributeSet);
                    }
                }
            }
            String media = rd.getParameterValue("Media");
            if (media != null) {
                // The media name from the render details is looked up as a MediaSizeName and
                // converted to a page size in units of 1/1440 inch.
                final MediaSizeName msn = PrinterUtil.lookup(media);
                printer.setPhysicalPageSize(this.getMediaSize(msn));
            }
            printer.printNonInteractive(this.m_PrintService, bais, this.m_AttributeSet, new JobListener());
        }
        catch (IOException ex) {
            throw new RenderException("RemotePrintPipeline: " + ex, ex);
        }
        catch (PrintException ex) {
            throw new RenderException("RemotePrintPipeline: " + ex, ex);
        }
    }
    
    /**
     * The requested printer is matched by exact name among services that support pageable printing
     * with the built attribute set, and the first match is taken. If no name is given, or none
     * matches (which also shows a warning), the default print service is used.
     */
    private void buildPrintService(RenderDetails rd) {
        this.m_AttributeSet = new HashPrintRequestAttributeSet();
        this.m_PrintService = null;
        final Iterator<Parameter> it = rd.getParameterIterator();
        while (it.hasNext()) {
            final Parameter p = it.next();
            final PrintAttribute attr = PrintAttribute.create(p.getKey(), p.getValue());
            if (attr != null) {
                attr.buildAttributeSet(this.m_AttributeSet);
            }
        }
        final DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
        final String printerName = rd.getParameterValue("PrinterName");
        if (StringUtil.notEmpty(printerName)) {
            PrintService[] available = PrintServiceLookup.lookupPrintServices(flavor, this.m_AttributeSet);
            for (int i = 0; i < available.length; ++i) {
                PrinterName name = available[i].getAttribute(PrinterName.class);
                if (printerName.equals(name.getValue())) {
                    this.m_PrintService = available[i];
                    break;
                }
            }
            if (this.m_PrintService == null) {
                Elixir.warn(I18NUtil.getString(I18N.REMOTE, "RemotePrintPipeline.ERROR_PRINTER_NOT_FOUND",
                        new Object[]{printerName}));
            }
        }
        if (this.m_PrintService == null) {
            this.m_PrintService = PrintServiceLookup.lookupDefaultPrintService();
        }
    }
    
    /**
     * Converts the standard size to 1440 units per inch, truncating fractions; for example, 8.5 by
     * 11 inches gives 12240 by 15840.
     */
    private Dimension getMediaSize(final MediaSizeName msn) {
        final MediaSize ms = MediaSize.getMediaSizeForName(msn);
        final int width = (int)(ms.getX(MediaSize.INCH) * 1440.0f);
        final int height = (int)(ms.getY(MediaSize.INCH) * 1440.0f);
        return new Dimension(width, height);
    }
    
    /**
     * Both fields are rebuilt by buildPrintService on each process call and hold the state of that
     * call.
     */
    private PrintService m_PrintService;
    private HashPrintRequestAttributeSet m_AttributeSet;
    private static final Logger m_Log = Logger.getLogger(RemotePrintPipeline.class);
    
    /**
     * Logs job events at debug level; the no-more-events and requires-attention events are
     * ignored.
     */
    static class JobListener implements PrintJobListener
    {
        @Override
        public void printDataTransferCompleted(final PrintJobEvent pje) {
            RemotePrintPipeline.m_Log.debug("Print Data Transfer Completed");
        }
        
        @Override
        public void printJobCompleted(final PrintJobEvent pje) {
            RemotePrintPipeline.m_Log.debug("Print Job Completed: " + pje.toString());
        }
        
        @Override
        public void printJobFailed(final PrintJobEvent pje) {
            RemotePrintPipeline.m_Log.debug("Print Job Failed: " + pje.toString());
        }
        
        @Override
        public void printJobCanceled(final PrintJobEvent pje) {
            RemotePrintPipeline.m_Log.debug("Print Job Canceled: " + pje.toString());
        }
        
        @Override
        public void printJobNoMoreEvents(final PrintJobEvent pje) {
        }
        
        @Override
        public void printJobRequiresAttention(final PrintJobEvent pje) {
        }
    }
}
