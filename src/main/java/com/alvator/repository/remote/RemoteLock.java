/*
 * Ties a file lock to the remote repository that issued it and to the file it guards.
 */
package com.alvator.repository.remote;

import com.alvator.v2.repository.FileLock;

public class RemoteLock extends FileLock
{
	public RemoteLock(RemoteRepository owner, RemoteFileObject fo)
	{
		m_Owner = owner;
		m_FileObject = fo;
	}
	
	public RemoteRepository getOwner()
	{
		return m_Owner;
	}
	
	public RemoteFileObject getFileObject()
	{
		return m_FileObject;
	}
	
	public void releaseLock()
	{
      	super.releaseLock();
      	// Releasing the lock also tells the owning repository to unlock it.
      	m_Owner.unlock(this);
	}
	
	private RemoteRepository	m_Owner;
	private RemoteFileObject 	m_FileObject;
}
