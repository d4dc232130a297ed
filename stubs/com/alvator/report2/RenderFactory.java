// Stand-in for the report engine module (report2): creates pipelines by class name as a config resource names them:
// <engine><pipeline mime-type="MIME or *" class="CLASS"/>...</engine> (the first match wins).
package com.alvator.report2;

import com.alvator.report2.engine.Pipeline;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class RenderFactory implements IRenderFactory {

	private List<Element> m_Pipelines = Collections.emptyList();

	public RenderFactory(String configResource) {
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(configResource)) {
			m_Pipelines = new SAXBuilder().build(in).getRootElement().getChildren("pipeline");
		} catch (Exception ex) {
			Logger.getLogger(RenderFactory.class).error("Can't read " + configResource + ": " + ex);
		}
	}

	/**
	 * @return a new pipeline for mimeType, or null when none is configured
	 */
	public Pipeline getPipeline(String mimeType) {
		for (Element e : m_Pipelines) {
			String mime = e.getAttributeValue("mime-type");
			if (mime.equals(mimeType) || mime.equals("*")) {
				try {
					return (Pipeline) Class.forName(e.getAttributeValue("class")).newInstance();
				} catch (ReflectiveOperationException ex) {
					throw new IllegalStateException("Can't create pipeline " + e.getAttributeValue("class"), ex);
				}
			}
		}
		return null;
	}
}
