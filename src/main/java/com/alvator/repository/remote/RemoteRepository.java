/*
 * Mirrors a server-side file repository as local file systems and file objects, talking to the
 * server over HTTP through m_HttpClient. Each operation builds a commons-httpclient request for a
 * URL from getURL and passes it to execute with an anonymous handler whose onSuccess brings the
 * local objects up to date: last-modified times from the X-Elx.LastModified header, child lists,
 * and file events dispatched to listeners. refresh fetches the whole tree as XML, then
 * buildFileObjects and rebuildFileSystems merge it into the existing objects and swap the
 * registered file systems on the Swing event thread. Reads buffer whole response bodies into byte
 * arrays, and writeFile chooses between replacing and appending content.
 */
package com.alvator.repository.remote;

import com.alvator.arch.Elixir;
import com.alvator.arch.IThrobber;
import com.alvator.http.ElxHttpClient;
import com.alvator.http.ElxPostMethod;
import com.alvator.http.HttpResponseHandler;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;
import com.alvator.remote.I18N;
import com.alvator.repository.BasicRepository;
import com.alvator.repository.ERFileSystem;
import com.alvator.repository.FileDeletedEvent;
import com.alvator.repository.FileEvent;
import com.alvator.repository.FileRenameEvent;
import com.alvator.ui.SwingUtil;
import com.alvator.util.FileUtil;
import com.alvator.util.StrBuffer;
import com.alvator.util.URLUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.log4j.Logger;

public class RemoteRepository extends BasicRepository
                              implements IRemoteRepository
{
	/**
	 * Shared by every request in this class and also the source of the server base URL that all
	 * request URLs start with.
	 */
	private ElxHttpClient m_HttpClient;
	
	public RemoteRepository(ElxHttpClient client)
	{
		m_HttpClient = client;
	}

    /**
     * Runs on the Swing event thread and waits for it, so listeners see the removals there. The
     * loop goes over a copy so removeFileSystem does not alter the list being iterated.
     */
    public void reset()
    {
        SwingUtil.invokeAndWait(new Runnable(){
        	public void run()
            {
                List<FileSystem> remove = new ArrayList<FileSystem>();
                remove.addAll(m_FileSystems);
                for (FileSystem fs : remove) {
                	removeFileSystem((ERFileSystem)fs);
                }
            }
        });
    }

    /**
     * Accepts only RemoteFileSystem instances and silently ignores any other kind. This also
     * applies to the re-adds done by updateFileSystems.
     */
    public void addFileSystem(FileSystem fs)
    {
        if (fs instanceof RemoteFileSystem) {
        	super.addFileSystem(fs);
        }
    }

    /**
     * Any failure, including an IOException from the tree request, is reported through
     * Elixir.error rather than thrown to the caller.
     */
    public void refresh()
    {
    	try {
    		doRefresh();
        } catch(Exception ex) {
        	Elixir.error(I18N.REMOTE.getString("RemoteRepository.ERROR_CANT_REFRESH"), ex);
        }
    }
    
    protected void doRefresh() throws IOException
    {
    	buildFiles();
    }

    public InputStream getInputStream(String path) throws IOException
    {
        return new ByteArrayInputStream(getBytes(path));
    }

    public InputStream getInputStream(final RemoteFileObject fo)
                       throws IOException
    {
        return new ByteArrayInputStream(getBytes(fo));
    }

    /**
     * The stream writes through this repository for fo. append selects whether writes extend the
     * file or replace it.
     */
    public OutputStream getOutputStream(final RemoteFileObject fo, boolean append)
    {
        return new RemoteOutputStream(this, fo, append);
    }

    /**
     * newFO is built locally with fo as parent before the server is asked. The PUT URL ends in '/'
     * because newFO is a folder; see getURL.
     */
    public RemoteFileObject createFolder(final RemoteFileObject fo, String name)
                            throws IOException
    {
        final RemoteFileSystem rfs = (RemoteFileSystem)fo.getFileSystem();
        final RemoteFileObject newFO = new RemoteFileObject(rfs,
                                               fo,
                                               name,
                                               false,
                                               "rw",
                                               false);

        PutMethod method = new PutMethod(getURL(newFO));
        m_HttpClient.execute(method, new HttpResponseHandler(){
        	public void onSuccess(HttpMethod method) throws IOException
            {
                // Reads the body so the response is fully consumed before the event is dispatched.
                method.getResponseBody();
                FileEvent ev = new FileEvent(newFO);
                rfs.dispatch(ev, 2, fo.m_Listeners);
            }
            
            public void onError(HttpMethod method) throws IOException
            {
                // Undoes the local child entry for newFO, then lets the inherited handler deal
                // with the failure.
                fo.removeChild(newFO);
                super.onError(method);
            }
        });
        return newFO;
    }

    /**
     * Same flow as createFolder, but newFO is a data object, so its URL has no trailing slash. The
     * server's last-modified time is copied onto it when the response carries one.
     */
    public RemoteFileObject createData(final RemoteFileObject fo, final String name)
                            throws IOException
    {
        final RemoteFileSystem rfs = (RemoteFileSystem)fo.getFileSystem();
        final RemoteFileObject newFO = new RemoteFileObject(rfs,
                                               fo,
                                               name,
                                               true,
                                               "rw",
                                               false);

        PutMethod method = new PutMethod(getURL(newFO));
        m_HttpClient.execute(method, new HttpResponseHandler(){
        	@Override
        	public void onSuccess(HttpMethod method) throws IOException
            {
                method.getResponseBody();
                // When the header is absent, the error is only logged and the creation event is
                // still dispatched.
                Header lastModified = method.getResponseHeader("X-Elx.LastModified");
                if (lastModified != null) {
                    newFO.setLastModified(Long.parseLong(lastModified.getValue()));
                } else {
                    m_Log.error("Missing LastModified header from createData(\"" + fo.getPath() + "\",\"" +
                                name + "\")");
                }
                FileEvent ev = new FileEvent(newFO);
                rfs.dispatch(ev, 1, fo.m_Listeners);
            }

            public void onError(HttpMethod method) throws IOException
            {
                fo.removeChild(newFO);
                super.onError(method);
            }
        });

        return newFO;
    }

    public void rename(final RemoteFileObject fo, final String name) throws IOException
    {
        // The server does the rename from the action=rename and to parameters. Locally, only the
        // timestamp is changed and an event is sent, and fo's own name is not set here.
        ElxPostMethod method = new ElxPostMethod(getURL(fo));
        method.addParameter("action", "rename");
        method.addParameter("to", name);
        m_HttpClient.execute(method, new HttpResponseHandler(){
        	public void onSuccess(HttpMethod method) throws IOException
            {
                // The header is read before the body is consumed.
                Header lastModified = method.getResponseHeader("X-Elx.LastModified");
                method.getResponseBody();
                String oldPath = fo.getPath();
                // Builds the new path from the parent path. For parent "/docs" and name "b.txt"
                // this gives "/docs/b.txt".
                String newPath = fo.getParent().getPath()+"/"+name;
                if (lastModified != null) {
                    fo.setLastModified(Long.parseLong(lastModified.getValue()));
                }
                // In any case...
                FileEvent ev = new FileRenameEvent(fo, oldPath, newPath);
                RemoteFileSystem rfs = (RemoteFileSystem)fo.getFileSystem();
                if (rfs != null) {
                    rfs.dispatch(ev, 5, fo.m_Listeners);
                }
            }
        });
    }

    /**
     * Local removal happens only in onSuccess, so a failed DELETE leaves the tree unchanged.
     */
    public void delete(final RemoteFileObject fo) throws IOException
    {
        DeleteMethod method = new DeleteMethod(getURL(fo));
        m_HttpClient.execute(method, new HttpResponseHandler(){
        	public void onSuccess(HttpMethod method) throws IOException
            {
                method.getResponseBody();
                RemoteFileSystem rfs = (RemoteFileSystem)fo.getFileSystem();
                RemoteFileObject parent = (RemoteFileObject)fo.getParent();
                // The index returned by removeChild goes into the event so listeners know which
                // position was removed.
                int idx = parent.removeChild(fo);
                FileEvent ev = new FileDeletedEvent(fo, parent, idx);
                if (rfs != null){
                    rfs.dispatch(ev, 4, fo.m_Listeners);
                }
            }
        });
    }

    public void paste(List<FileObject> fos, final RemoteFileObject parent)
                throws IOException
    {
        IThrobber throbber = Elixir.get(IThrobber.class);
    	// The query string is appended after getURL, so for a folder it follows the trailing
    	// slash.
    	PostMethod method = new PostMethod(getURL(parent) + "?action=paste");
        try {
        	Element root = new Element("paste");
            for (FileObject fo: fos) {
                Element child = new Element("file");
                child.setAttribute("name", fo.getPath());
                root.addContent(child);
            }
            Document doc = new Document(root);
            XMLOutputter out = new XMLOutputter();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            out.output(doc, baos);
            RequestEntity entity = new ByteArrayRequestEntity(baos.toByteArray());
            method.setRequestEntity(entity);
            // The throbber starts just before execute, and the finally block stops it whether
            // execute returns or throws. Serialisation errors before this point also reach the
            // finally, which stops it without it having been started.
            throbber.startInfiniteThrob();
            m_HttpClient.execute(method, new HttpResponseHandler(){
            	public void onSuccess(HttpMethod method) throws IOException
                {
                	Document reply = extractXmlDocument(method, I18N.REMOTE.getString("RemoteRepository.ERROR_CANT_LOAD_FILE_TREE"));
                	RemoteFileSystem rfs = (RemoteFileSystem)parent.getFileSystem();
                    Element repository = reply.getRootElement();
                    // Each child element of the reply root is merged under the parent of the
                    // target folder, not the folder itself.
                    for (Element child: repository.getChildren()) {
                        buildFileObjects(child, rfs, (RemoteFileObject)parent.getParent());
                    }
                }
            });
        } finally {
        	throbber.stopInfiniteThrob();
        }
    }

    /**
     * path is appended directly to the server URL, without the "repository" prefix or encoding
     * that getURL adds.
     */
    public Document getDocument(String path) throws IOException
    {
    	GetMethod method = new GetMethod(m_HttpClient.getServerURL()+path);
    	// A one-element array lets the anonymous handler store its result. If onSuccess does not
    	// run before execute returns, null is returned.
    	final Document[] result = new Document[1];
    	m_HttpClient.execute(method, new HttpResponseHandler(){
    		public void onSuccess(HttpMethod method) throws IOException
            {
                result[0] = extractXmlDocument(method, I18N.REMOTE.getString("RemoteRepository.ERROR_CANT_LOAD_FILE"));
            }
        });
        return result[0];
    }

    protected void buildFiles() throws IOException
    {
    	// Requests the full tree. The root element's children are the file systems, each holding
    	// nested folder and file elements.
    	GetMethod method = new GetMethod(m_HttpClient.getServerURL()+"repository?mode=tree");
    	m_HttpClient.execute(method, new HttpResponseHandler(){
    		public void onSuccess(HttpMethod method) throws IOException
            {
    			Document doc = extractXmlDocument(method, I18N.REMOTE.getString("RemoteRepository.ERROR_CANT_LOAD_FILE_TREE"));
                rebuildFileSystems(doc.getRootElement());
            }
        });
    }

    /**
     * Like getDocument, path is joined to the server URL as given. If onSuccess does not run, the
     * result is an empty array.
     */
    public byte[] getBytes(String path) throws IOException
    {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GetMethod method = new GetMethod(m_HttpClient.getServerURL()+path);
        m_HttpClient.execute(method, new HttpResponseHandler(){
        	public void onSuccess(HttpMethod method) throws IOException
            {
                InputStream is = null;
                try {
                	is = method.getResponseBodyAsStream();
                    FileUtil.copyStream(is, baos);
                } finally {
                    // Closes the stream even when copying fails partway.
                    FileUtil.close(is);
                }
            }
        });
        return baos.toByteArray();
    }

    /**
     * Also refreshes fo's last-modified time from the response header before copying the body.
     */
    protected byte[] getBytes(final RemoteFileObject fo) throws IOException
    {
    	GetMethod method = new GetMethod(getURL(fo));
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        m_HttpClient.execute(method, new HttpResponseHandler(){
        	public void onSuccess(HttpMethod method) throws IOException
            {
                Header lastModified = method.getResponseHeader("X-Elx.LastModified");
                if (lastModified != null) {
                    fo.setLastModified(Long.parseLong(lastModified.getValue()));
                }
                InputStream is = null;
                try {
                	is = method.getResponseBodyAsStream();
                    FileUtil.copyStream(is, baos);
                } finally {
                    FileUtil.close(is);
                }
            }
        });
        return baos.toByteArray();
    }

    /**
     * Replaces the whole file content with bytes via PUT, then reads back the server's timestamp.
     */
    protected void putBytes(final RemoteFileObject fo, byte[] bytes) throws IOException
    {
    	PutMethod method = new PutMethod(getURL(fo));
        RequestEntity entity = new ByteArrayRequestEntity(bytes);
        method.setRequestEntity(entity);
        m_HttpClient.execute(method, new HttpResponseHandler(){
        	public void onSuccess(HttpMethod method) throws IOException
            {
                Header lastModified = method.getResponseHeader("X-Elx.LastModified");
                if (lastModified != null) {
                    fo.setLastModified(Long.parseLong(lastModified.getValue()));
                }
                // The body is consumed after the header is handled, and its content is not used.
                method.getResponseBody();
            }
        });
    }

    /**
     * Same as putBytes, but sent as a POST with action=append so the server adds bytes to the end
     * of the file.
     */
    protected void appendBytes(final RemoteFileObject fo, byte[] bytes) throws IOException
    {
    	PostMethod method = new PostMethod(getURL(fo) + "?action=append");
        RequestEntity entity = new ByteArrayRequestEntity(bytes);
        method.setRequestEntity(entity);
        m_HttpClient.execute(method, new HttpResponseHandler(){
        	public void onSuccess(HttpMethod method) throws IOException
            {
                Header lastModified = method.getResponseHeader("X-Elx.LastModified");
                if (lastModified != null) {
                    fo.setLastModified(Long.parseLong(lastModified.getValue()));
                }
                method.getResponseBody();
            }
        });
    }

    /**
     * Builds the server URL, then "repository", then the encoded object path, and adds a trailing
     * '/' for folders. A folder at "/docs/a" becomes the server URL followed by
     * "repository/docs/a/".
     */
    private String getURL(RemoteFileObject fo) 
    {
    	StrBuffer sb = new StrBuffer();
    	sb.append(m_HttpClient.getServerURL());
    	sb.append("repository");
    	sb.append(URLUtil.encodePath(fo.getPath()));
    	if (fo.isFolder()) {
            sb.append('/');
    	}
        return sb.toString();
    }
    
    protected void writeFile(RemoteFileObject fo, byte[] bytes, boolean append) 
        throws IOException
    {
        if (append){
            appendBytes(fo, bytes);
        } else {
            putBytes(fo, bytes);
        }
    }

    /**
     * Builds or updates every file system from the tree before touching the registered list. A
     * name already registered reuses that RemoteFileSystem, so its existing objects are merged
     * rather than replaced.
     */
    private void rebuildFileSystems(Element e)
    {
        final List<RemoteFileSystem> all = new ArrayList<RemoteFileSystem>();
        for (Element fs: e.getChildren()) {
        	String fsName = fs.getAttributeValue("name");
        	boolean hasACL = false;
        	String acl = fs.getAttributeValue("acl");
        	// A missing acl attribute means no ACL. Any value other than "true", ignoring case,
        	// also gives false under Boolean.parseBoolean.
        	if (acl != null) {
        		hasACL = Boolean.parseBoolean(acl);
        	}
            RemoteFileSystem rfs = (RemoteFileSystem)getFileSystem(fsName);
            if (rfs == null) {
                rfs = new RemoteFileSystem(fsName);
                rfs.setRoot(buildFileObjects(fs, rfs, null));
            } else {
                rfs.setRoot(buildFileObjects(fs, rfs, null));
            }
            rfs.setACL(hasACL);
            all.add(rfs);
        }
        // Snapshot of the current registrations, taken before switching threads so
        // updateFileSystems gets a fixed list.
        final List<FileSystem> old = new ArrayList<FileSystem>();
        old.addAll(m_FileSystems);

        // Avoids invokeAndWait when already on the event thread and runs the update directly
        // instead.
        if (SwingUtilities.isEventDispatchThread()) {
            updateFileSystems(old, all);
        } else {
            SwingUtil.invokeAndWait(new Runnable(){
            	public void run()
                {
                    updateFileSystems(old, all);
                }
            });
        }
    }

    /**
     * Removes everything first and then adds the new set. A reused file system is therefore
     * removed and re-added, and systems missing from the tree stay removed.
     */
    private void updateFileSystems(List<? extends FileSystem> old, List<? extends FileSystem> all)
    {
        for (FileSystem fs: old) {
            removeFileSystem((ERFileSystem)fs);
        }
        for (FileSystem fs: all) {
            addFileSystem((ERFileSystem)fs);
        }
    }

    /**
     * Merges one XML element into the tree and returns the matching file object. The element name
     * "file" means data, and any other name means folder. At the top level, parent is null and the
     * file system's current root is reused.
     */
    private RemoteFileObject buildFileObjects(
                                Element e,
                                RemoteFileSystem rfs,
                                RemoteFileObject parent)
    {
        String  type = e.getName();
        String  name = e.getAttributeValue("name");
        boolean isData = "file".equals(type);
        String  access = e.getAttributeValue("access");
        String  lastMod = e.getAttributeValue("modified");
        String  hidden = e.getAttributeValue("hidden");
        // Only the exact string "true" marks the object hidden. A missing attribute or "TRUE"
        // leaves it visible.
        boolean isHidden = "true".equals(hidden);

        RemoteFileObject fo = (RemoteFileObject)
            (parent == null?rfs.getRoot():
                            parent.getChild(name));

        if(fo == null) {
            fo = new RemoteFileObject(rfs, parent, name, isData, access, isHidden);
        } else {
            // A child that changed between file and folder is not reused: a fresh object is
            // created in its place.
            if (fo.isData() != isData) {
                fo = new RemoteFileObject(rfs, parent, name, isData, access, isHidden);
            }
        }
        // setAccess and setHide are applied before the timestamp is parsed. A bad "modified" value
        // is logged, while access and hidden still take effect.
        try {
            fo.setAccess(access);
            fo.setHide(isHidden);
            if (lastMod != null) {
                fo.setLastModified(Long.parseLong(lastMod));
            }
        } catch (NumberFormatException ex){
            m_Log.error("Can't parse modified=\"" + lastMod + "\"");
        }
       
        // Folders recurse into every child element and then pass the built list to retainChildren.
        // For example, an element holding two file elements yields a list of those two objects.
        if (!isData) {
            List<RemoteFileObject> all = new ArrayList<RemoteFileObject>();
            for (Element child: e.getChildren()) {
                all.add(buildFileObjects(child, rfs, fo));
            }
            fo.retainChildren(all);
        }
        return fo;
    }

	
	/**
	 * Creates a RemoteLock tied to this repository and fo. What locking involves on the server is
	 * left to RemoteLock.
	 */
	public RemoteLock lock(RemoteFileObject fo) throws IOException
	{
		return new RemoteLock(this, fo);
	}
	
	/**
	 * Only checks that the lock was created by this same repository instance, and logs an error if
	 * not. Nothing else is done here either way.
	 */
	public void unlock(RemoteLock lock)
	{
		if (lock.getOwner() != this) {
			String path = lock.getFileObject().getPath();
			m_Log.error("Outdated client connection for lock on " + path);
		}
	}

	/**
	 * Shared by all instances and used for header, parse and lock errors that are logged rather
	 * than thrown.
	 */
	private static final Logger m_Log = Logger.getLogger(RemoteRepository.class);
}
