package com.alvator.repository.remote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Subclass of ByteArrayOutputStream that sends the content to the server
 * when the stream is first closed.
 */
public class RemoteOutputStream extends ByteArrayOutputStream
{
	public RemoteOutputStream(RemoteRepository rr, RemoteFileObject fo,
			boolean append)
	{
		m_Repository = rr;
		m_FileObject = fo;
		m_Append = append;
	}

	/**
	 * All content is buffered in memory and sent in a single writeFile call on the first close,
	 * and later closes do nothing. If writeFile throws, the stream stays open and close can be
	 * retried.
	 */
	public void close() throws IOException
	{
		if (!m_Closed)
		{
			m_Repository.writeFile(m_FileObject, toByteArray(), m_Append);
			m_Closed = true;
		}
	}

	private RemoteRepository m_Repository;
	private RemoteFileObject m_FileObject;
	private boolean m_Append;
	private boolean m_Closed;
}
