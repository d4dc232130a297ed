// Stand-in for the Glint viewer module: holds the bytes of a Glint stream; it carries no print attributes.
package com.alvator.glint;

import com.alvator.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EyeReader implements IEye {

	private final byte[] m_Bytes;

	public EyeReader(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileUtil.copyStream(in, out);
		m_Bytes = out.toByteArray();
	}

	public byte[] getBytes() {
		return m_Bytes;
	}

	public PrintAttributes getPrintAttributes() {
		return null;
	}
}
