// Stand-in for the Glint printer module: records what it was given to print instead of printing it.
package com.alvator.glint.print;

import com.alvator.glint.EyeReader;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;

import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.event.PrintJobListener;

public class GlintStreamPrinter {

	private static GlintStreamPrinter s_Last;

	private Dimension m_PageSize;
	private PrintService m_Service;
	private EyeReader m_Document;
	private HashPrintRequestAttributeSet m_Attributes;

	/**
	 * @return the printer last given a document
	 */
	public static GlintStreamPrinter getLast() {
		return s_Last;
	}

	public void setPhysicalPageSize(Dimension size) {
		m_PageSize = size;
	}

	public void printNonInteractive(PrintService service, InputStream in, HashPrintRequestAttributeSet attributes,
			PrintJobListener listener) throws IOException, PrintException {
		m_Service = service;
		m_Document = new EyeReader(in);
		m_Attributes = attributes;
		s_Last = this;
	}

	public PrintService getPrintService() {
		return m_Service;
	}

	public EyeReader getDocument() {
		return m_Document;
	}

	public HashPrintRequestAttributeSet getAttributes() {
		return m_Attributes;
	}

	public Dimension getPhysicalPageSize() {
		return m_PageSize;
	}
}
