// Stand-in for the Glint viewer module: holds the bytes of a Glint stream; it carries no print attributes.
package com.alvator.glint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EyeReader implements IEye {

	private final byte[] m_Bytes;

	public EyeReader(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		m_Bytes = out.toByteArray();
	}

	public byte[] getBytes() {
		return m_Bytes;
	}

	public PrintAttributes getPrintAttributes() {
		return null;
	}
}
