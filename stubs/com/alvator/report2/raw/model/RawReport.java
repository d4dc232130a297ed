// Stand-in for the report engine module (report2): what the client reads of a report template.
package com.alvator.report2.raw.model;

import com.alvator.v2.repository.FileObject;

import java.util.List;
import java.util.Map;

public class RawReport {

	private final FileObject m_FileObject;
	private final List<Parameter> m_Parameters;
	private final Map<String, String> m_Aliases;
	private final Map<String, RenderDetails> m_RenderDetails;

	public RawReport(FileObject fo, List<Parameter> parameters, Map<String, String> aliases,
			Map<String, RenderDetails> renderDetails) {
		m_FileObject = fo;
		m_Parameters = parameters;
		m_Aliases = aliases;
		m_RenderDetails = renderDetails;
	}

	public FileObject getFileObject() {
		return m_FileObject;
	}

	public List<Parameter> getParameterList() {
		return m_Parameters;
	}

	/**
	 * @return alias name to data source name
	 */
	public Map<String, String> getAliasMap() {
		return m_Aliases;
	}

	public RenderDetails getRenderDetails(String mimeType) {
		return m_RenderDetails.get(mimeType);
	}
}
