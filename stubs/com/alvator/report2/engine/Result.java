// Stand-in for the report engine module (report2): where a render goes: a stream
// (feature Result.Type=Result.Stream) or the rendered document (setResult).
package com.alvator.report2.engine;

import com.alvator.glint.IEye;

import java.io.OutputStream;
import java.util.Properties;

public class Result {

	private final String m_MimeType;
	private final OutputStream m_OutputStream;
	private final Properties m_Features = new Properties();

	public Result(String mimeType, OutputStream os) {
		m_MimeType = mimeType;
		m_OutputStream = os;
	}

	public String getMimeType() {
		return m_MimeType;
	}

	public String getFeature(String name) {
		return m_Features.getProperty(name);
	}

	public void setFeature(String name, String value) {
		m_Features.setProperty(name, value);
	}

	public OutputStream getOutputStream() {
		return m_OutputStream;
	}

	public void setResult(IEye eye) {
	}
}
