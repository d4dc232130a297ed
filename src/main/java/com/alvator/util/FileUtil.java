package com.alvator.util;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Stream and file helpers.
 */
public class FileUtil {

	/**
	 * Copies until end of stream and closes neither stream.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// Stops at end of stream (-1), since a read into a non-empty buffer blocks rather than
		// return 0.
		while ((n = is.read(buf)) > 0) {
			os.write(buf, 0, n);
		}
	}

	/**
	 * Copies the reader to the writer, closing both when close is set.
	 */
	public static void copyStream(Reader r, Writer w, boolean close) throws IOException {
		try {
			char[] buf = new char[8192];
			int n;
			while ((n = r.read(buf)) > 0) {
				w.write(buf, 0, n);
			}
			// Flushed even when close is false, so the caller's writer holds everything.
			w.flush();
		} finally {
			if (close) {
				close(r);
				close(w);
			}
		}
	}

	/**
	 * Writes the stream to the file at path.
	 */
	public static void copy(InputStream is, String path) throws IOException {
		OutputStream os = new FileOutputStream(path);
		try {
			copyStream(is, os);
		} finally {
			os.close();
		}
	}

	/**
	 * Null is ignored and close failures are swallowed, so this can run in finally blocks.
	 */
	public static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ex) {
				// nothing to do
			}
		}
	}
}
