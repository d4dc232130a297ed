package com.alvator.util.base64;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

public class Base64Encoder {

	/**
	 * @return the Base64 text of data, decoded from its bytes with charset
	 */
	public static String encode(byte[] data, String charset) throws UnsupportedEncodingException {
		return new String(Base64.getEncoder().encode(data), charset);
	}
}
