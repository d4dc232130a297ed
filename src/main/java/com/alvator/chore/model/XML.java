package com.alvator.chore.model;

import org.jdom2.Document;

/** Runs an XML-described action; the document may be null. */
public class XML extends Task {
	private Document m_Document;

	public Document getDocument() {
		return m_Document;
	}

	public void setDocument(Document document) {
		m_Document = document;
	}
}
