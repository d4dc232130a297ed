// Stand-in for the report engine module (report2): reads from a template (.rml) only what the client uses:
// <parameter key="K" enabled="false">TEXT</parameter>, <alias name="A">DATASOURCE</alias>,
// <render-details mime-type="M"><param name="N">VALUE</param>...</render-details>, anywhere in the document.
package com.alvator.report2.raw;

import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.filter.Filters;
import org.jdom2.input.SAXBuilder;

public class ReportLoader {

	public static RawReport readRML(FileObject fo) throws IOException {
		Element root;
		try (InputStream in = fo.getInputStream()) {
			root = new SAXBuilder().build(in).getRootElement();
		} catch (JDOMException ex) {
			throw new IOException("Can't read " + fo.getPath() + ": " + ex, ex);
		}
		List<Parameter> params = new ArrayList<Parameter>();
		for (Element e : root.getDescendants(Filters.element("parameter"))) {
			params.add(new Parameter(e.getAttributeValue("key"), e.getText(), !"false".equals(e.getAttributeValue("enabled"))));
		}
		Map<String, String> aliases = new LinkedHashMap<String, String>();
		for (Element e : root.getDescendants(Filters.element("alias"))) {
			aliases.put(e.getAttributeValue("name"), e.getTextTrim());
		}
		Map<String, RenderDetails> details = new HashMap<String, RenderDetails>();
		for (Element e : root.getDescendants(Filters.element("render-details"))) {
			List<Parameter> list = new ArrayList<Parameter>();
			for (Element p : e.getChildren("param")) {
				list.add(new Parameter(p.getAttributeValue("name"), p.getText(), true));
			}
			details.put(e.getAttributeValue("mime-type"), new RenderDetails(list));
		}
		return new RawReport(fo, params, aliases, details);
	}
}
