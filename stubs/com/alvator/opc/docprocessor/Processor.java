// Stand-in for the DOCX module (opc): reads a DOCX template; its parameters are the text of each XML part
// (tags removed, so a ${...} split over runs is whole again), by part name.
package com.alvator.opc.docprocessor;

import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Processor {

	private final Map<String, String> m_Parameters = new LinkedHashMap<String, String>();

	public Processor(FileObject fo, DocRenderContext cxt, ResourceLoader loader) throws IOException {
		try (ZipInputStream zin = new ZipInputStream(fo.getInputStream())) {
			for (ZipEntry e; (e = zin.getNextEntry()) != null;) {
				if (e.getName().endsWith(".xml")) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					FileUtil.copyStream(zin, out);
					m_Parameters.put(e.getName(), out.toString("UTF-8").replaceAll("<[^>]*>", ""));
				}
			}
		}
	}

	public Map<String, String> getParameters() {
		return m_Parameters;
	}
}
