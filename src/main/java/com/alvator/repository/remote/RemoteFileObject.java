/*
 * Represents one file or folder of a remote repository as an in-memory tree node, with reads and
 * writes going through the RemoteRepository obtained from Elixir. Each node keeps its parent, a
 * sorted child list, access flags, attributes and listeners, and building a node with a parent
 * links it into that parent. Writes need a lock: lock obtains one from the repository and stores
 * it, and rename and delete accept only that same object. Renames, deletions, attribute changes
 * and structure changes are sent through the file system's dispatch to this node's listeners.
 */
package com.alvator.repository.remote;

import com.alvator.arch.Elixir;
import com.alvator.content.remote.RemoteProperty;
import com.alvator.remote.I18N;
import com.alvator.repository.AbstractFileObject;
import com.alvator.repository.ERFileSystem;
import com.alvator.repository.FileAlreadyLockedException;
import com.alvator.repository.FileAttributeEvent;
import com.alvator.repository.FileCannotBeWrittenException;
import com.alvator.repository.FileChangeListener;
import com.alvator.repository.FileDeletedEvent;
import com.alvator.repository.FileEvent;
import com.alvator.repository.FileRenameEvent;
import com.alvator.repository.FileUtil;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteFileObject extends AbstractFileObject
{
    /**
     * The access string sets the flags by its ends: a leading r gives read and a trailing w gives
     * write. So "rw" allows both, and "r-" allows only reading.
     */
    public RemoteFileObject(RemoteFileSystem fs, RemoteFileObject parent, String name, boolean isData, String access, boolean isHidden)
    {
        m_FileSystem = fs;
        m_Parent = parent;
        m_Name = name;
        m_IsData = isData;
        m_CanRead = access.startsWith("r");
        m_CanWrite = access.endsWith("w");
        m_IsHidden = isHidden;
        // Registering here makes the node appear in the parent's getChildren as soon as it is
        // built, already in sorted position.
        if (m_Parent != null)
            m_Parent.addChild(this);
    }
    
    public void setLastModified(long lm)
    {
        m_LastModified = lm;
    }
    
    /**
     * The list is created on first use and re-sorted after every add, using the children's natural
     * ordering.
     */
    protected void addChild(RemoteFileObject child)
    {
        if (m_Children == null)
            m_Children = new ArrayList<RemoteFileObject>();
        m_Children.add(child);
        sortChildren();
    }
    
    /**
     * Returns the index the child held before removal, or -1 when it was absent or there are no
     * children. delete puts this index into its event.
     */
    protected int removeChild(RemoteFileObject child)
    {
        if (m_Children != null)
        {
            int idx = m_Children.indexOf(child);
            if (idx >= 0)
                m_Children.remove(idx);
            return idx;
        }
        return -1;
    }
    
    /**
     * Keeps only the children that also appear in the given list, and does nothing when no child
     * was ever added.
     */
    protected void retainChildren(List<RemoteFileObject> children)
    {
        if (m_Children != null)
            m_Children.retainAll(children);
    }

    public String getName()
    {
        return m_Name;
    }

    /**
     * After the superclass copy, properties are copied from this file to the new one only when
     * both file systems have ACLs, and in that case the result must be a RemoteFileObject. A
     * failure while inserting the properties is rethrown as an IOException with a localized
     * message.
     */
    public FileObject copy(FileObject target, String name) throws IOException
    {
        FileObject result = super.copy(target, name);
        ERFileSystem fileSystem = (ERFileSystem) this.getFileSystem();
        if (FileUtil.hasACL(fileSystem) && FileUtil.hasACL(result.getFileSystem()))
        {
            RemoteProperty cp1 = new RemoteProperty(this);
            RemoteProperty cp2 = new RemoteProperty((RemoteFileObject) result);
            try
            {
                cp2.insertNewProperties(cp1.getProperties());
            }
            catch (IOException ieo)
            {
                throw new IOException(I18N.REMOTE.getString(
                        "FilePropertyWizard.PropertyModel.error"));
            }
        }
        return result;
    }

    /**
     * Synchronized so two callers cannot both pass the validity check and replace m_Lock. It
     * refuses a file without write access or one whose stored lock is still valid. Otherwise it
     * keeps the repository's lock for the identity checks in rename and delete.
     */
    public synchronized FileLock lock() throws IOException
    {
        if (!canWrite())
            throw new FileCannotBeWrittenException(this,
                I18N.REMOTE.getString("RemoteRepository.ERROR_CANT_SAVE"));
        if (m_Lock != null && m_Lock.isValid())
            throw new FileAlreadyLockedException(this);
        RemoteRepository rr = (RemoteRepository) Elixir.get(Repository.class);
        m_Lock = rr.lock(this);
        return m_Lock;    
    }

    public void rename(FileLock lock, String name) throws IOException
    {
        // The lock must be exactly the object stored by lock and still valid; an equal but
        // different lock object is rejected.
        if (lock == null || !lock.isValid() || lock != m_Lock)
            throw new IOException("Lock not valid");
        // The path is read before and after m_Name changes, so the rename event can carry both
        // paths.
        String oldPath = getPath();
        RemoteRepository rr = (RemoteRepository) Elixir.get(Repository.class);
        rr.rename(this, name);
        m_Name = name;
        String newPath = getPath();
        // Siblings are re-sorted because the new name may change this node's position.
        if (m_Parent != null)
            m_Parent.sortChildren();
        FileRenameEvent fre = new FileRenameEvent(this, oldPath, newPath);
        m_FileSystem.dispatch(fre, 5, m_Listeners);
    }
        
    public FileSystem getFileSystem()
    {
        return m_FileSystem;
    }

    public FileObject getParent()
    {
        return m_Parent;
    }

    public boolean isFolder()
    {
        return !m_IsData;
    }

    public boolean isData()
    {
        return m_IsData;
    }
    
    public long lastModified()
    {
        return m_LastModified;
    }
    
    public void delete(FileLock lock) throws IOException
    {
        if (lock == null || !lock.isValid() || lock != m_Lock)
            throw new IOException("Lock not valid");
        RemoteRepository rr = (RemoteRepository) Elixir.get(Repository.class);
        rr.delete(this);
        // The tree changes only after rr.delete returns, so if it throws the node stays in place.
        // No event is sent if the node was not among its parent's children.
        int idx = m_Parent.removeChild(this);
        if (m_FileSystem != null && idx >= 0)
        {
            FileDeletedEvent fde = new FileDeletedEvent(this, m_Parent, idx);
            m_FileSystem.dispatch(fde, 4, m_Listeners);
        }
    }
    
    public void setAttribute(String name, Object attribute)
    {
        if (m_Attributes == null)
            m_Attributes = new HashMap<String, Object>();
        // The previous value, or null when there was none, goes into the event together with the
        // new one.
        Object old = m_Attributes.get(name);
        m_Attributes.put(name, attribute);
        FileAttributeEvent fae = new FileAttributeEvent(this, name, old, attribute);
        m_FileSystem.dispatch(fae, 6, m_Listeners);
    }
    
    /**
     * Get the attribute associated with the given name. If there is no attribute
     * associated with the specified name, null is returned.
     */
    public Object getAttribute(String name)
    {
        if (m_Attributes == null)
            return null;
        else
            return m_Attributes.get(name);
    }

    /**
     * Get the ammalgamation of file attributes associated with this file object.
     */
    public Map<String, Object> getAttributes()
    {
        // Returns a read-only view, not a copy, so later setAttribute calls show through it.
        if (m_Attributes == null)
            return Collections.emptyMap();
        else
            return Collections.unmodifiableMap(m_Attributes);
    }
    
    /**
     * Add a file change listener.
     */
    public void addFileChangeListener(FileChangeListener fcl)
    {
        if (m_Listeners == null)
            m_Listeners = new ArrayList<FileChangeListener>();
        m_Listeners.add(fcl);
    }
    
    /**
     * Remove a file change listener, if the same one which was added.
     */
    public void removeFileChangeListener(FileChangeListener fcl)
    {
        if (m_Listeners != null)
            m_Listeners.remove(fcl);
    }
    
    /**
     * Get the input stream of the file.
     */
    public InputStream getInputStream() throws FileNotFoundException
    {
        // Any IOException from the repository becomes a FileNotFoundException that carries only
        // its message.
        RemoteRepository rr = (RemoteRepository) Elixir.get(Repository.class);
        try
        {
            return rr.getInputStream(this);
        }
        catch (IOException ex)
        {
            throw new FileNotFoundException(ex.getMessage());
        }
    }
    
    public OutputStream getOutputStream(FileLock lock, boolean append) throws IOException
    {
        RemoteRepository rr = (RemoteRepository) Elixir.get(Repository.class);
        return rr.getOutputStream(this, append);
    }
    
    public FileObject[] getChildren()
    {
        // Returns a new array, so callers can change it without touching the child list.
        if (m_Children == null)
            return NO_CHILDREN;
        FileObject[] result = new FileObject[m_Children.size()];
        m_Children.toArray(result);
        return result;
    }
    
    public FileObject createFolder(String name) throws IOException
    {
        RemoteRepository rr = (RemoteRepository) Elixir.get(Repository.class);
        return rr.createFolder(this, name);
    }
    
    /**
     * Create a child data file with the given name.
     */
    public FileObject createData(String name) throws IOException
    {
        RemoteRepository rr = (RemoteRepository) Elixir.get(Repository.class);
        return rr.createData(this, name);
    }
    
    /**
     * Uses the same rule as the constructor: a leading r for read and a trailing w for write.
     */
    public void setAccess(String access)
    {
        m_CanRead = access.startsWith("r");
        m_CanWrite = access.endsWith("w");        
    }
    
    /**
     * Returns true if the application is capable of writing to the file
     * object, false otherwise.
     */
    public boolean canWrite()
    {
        return m_CanWrite;
    }
    
    /**
     * Returns true if the application is capable of reading from the file
     * object, false otherwise.
     */
    public boolean canRead()
    {
        return m_CanRead;
    }

    /**
     * Set the hidden state of this file.
     * @param hide true to hide the file.
     */
    public void setHide(boolean hide)
    {
        m_IsHidden = hide;
    }
    
    /**
     * Returns true if the file object is hidden.
     */
    public boolean isHidden()
    {
        return m_IsHidden;
    }
    
    /**
     * Does nothing for remote file objects.
     */
    public void refresh()
    {
    }
    
    /**
     * Indicate that this file objects structure has changed that is the
     * contained files have changed.
     */
    public void fireStructureChanged()
    {
        FileEvent fe = new FileEvent(this);
        m_FileSystem.dispatch(fe, 3, m_Listeners);
    }
    
    protected void sortChildren()
    {
        Collections.sort(m_Children);
    }
    
    private RemoteFileSystem m_FileSystem;
    private RemoteFileObject m_Parent;
    private String m_Name;
    private long m_LastModified;
    private boolean m_IsData;
    private boolean m_CanRead;
    private boolean m_CanWrite;
    private boolean m_IsHidden;
    private List<RemoteFileObject> m_Children;
    private Map<String, Object> m_Attributes;
    /**
     * Package-visible and null until a listener is added; it is passed as is to every dispatch
     * call.
     */
    List<FileChangeListener> m_Listeners;
}
