/*
 * Connects a repository explorer to a remote server and loads its contents in the background.
 * connect() first checks the HTTP connection and, on failure, resets the shared repository, config
 * and user state. On success it starts a worker that refreshes the repository and server config,
 * fetches a licence when none exists locally, installs the server's security policy and manager,
 * and shows the user name in the title. When the worker succeeds, repositoryLoaded() adds or
 * reinitialises the recent-files panel, marks loading complete and runs callbacks queued through
 * afterLoaded(). The explorer's monitor guards the completion flag and that queue.
 */
package com.alvator.repository.remote;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.GlobalPropertiesAction;
import com.alvator.arch.IAdaptable;
import com.alvator.arch.IApplication;
import com.alvator.arch.IServer;
import com.alvator.arch.licence.DefaultUserUtil;
import com.alvator.arch.licence.ILicence;
import com.alvator.arch.licence.ILicenceHolder;
import com.alvator.arch.licence.LicenceChangeListener;
import com.alvator.arch.licence.LicenceException;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.IRepositoryPopupActions;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryPresentation;
import com.alvator.http.ElxHttpClient;
import com.alvator.i18n.I18NUtil;
import com.alvator.remote.ConnectionDialog;
import com.alvator.remote.I18N;
import com.alvator.remote.IServerConfig;
import com.alvator.remote.RemoteAction;
import com.alvator.remote.RemoteServerConfig;
import com.alvator.remote.RemoteServerImpl;
import com.alvator.remote.UserInfo;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.SwingWorker;
import com.alvator.ui.tree.BasicTreeListener;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;
import java.security.Policy;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class RemoteRepositoryExplorer extends RepositoryExplorer
{
  
    /**
     * Standard system property naming the policy file; loadSecurityPolicy sets it to a URL on the
     * server.
     */
    public static final String SECURITY_POLICY = "java.security.policy";
    /**
     * System property set to the local jar path found by getRepertoireJarLocation, before the
     * policy is refreshed.
     */
    public static final String ELIXIR_REMOTE_JAR = "elixir.remote.jar";

    /**
     * When this system property has any value, connect skips the remote policy and security
     * manager entirely.
     */
    private static final String DONT_INSTALL_SECURITY_MANAGER =
                    "elixir.remote.no.security.manager";
  
    /**
     * Created on first use by getPopupActions and reused afterwards.
     */
    private IRepositoryPopupActions m_PopupActions;

    public RemoteRepositoryExplorer(Repository r, IApplication app) {
        super(r,app);
    }
  
    /**
     * The frame shows a wait cursor throughout, restored in the finally block even on the early
     * return. m_Title must already exist, so buildToolBar has to run before this.
     */
    public void connect() {
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        f.setWaitCursor();
        try {
            RemoteRepository rr = (RemoteRepository)m_Repository;
            RemoteServerConfig config = (RemoteServerConfig)Elixir.get(IServerConfig.class);
            RemoteServerImpl user = (RemoteServerImpl)Elixir.get(IServer.class);
            ElxHttpClient client = Elixir.get(ElxHttpClient.class);
            try {
                client.verifyConnection();
            } catch (Exception ex) {
                // After a failed check, stale session state is cleared and the generic title
                // restored; no loader is started.
                Elixir.error(I18N.REMOTE.getString(
                    "RemoteRepositoryExplorer.ERROR_CONNECTION_FAILED"), ex);
                rr.reset();
                config.reset();
                user.reset();
                if (m_RecentFilesPanel != null)
                    m_RecentFilesPanel.init();
                m_Title.setText(I18N.REMOTE.getString(
                     "RemoteRepository.Title"));
                return;
            }
                        
            // The refresh runs asynchronously, so the rest of connect, including the title update,
            // proceeds before repository content is ready.
            RepositoryLoader repLoader = 
                new RepositoryLoader(config,rr);
            repLoader.start();

            // A licence is fetched from the server only when none is present locally.
            ILicence license = ((ILicenceHolder)Elixir.get(ILicenceHolder.class)).getLicence();
            if (!license.exists()) {
                LicenseLoader licLoader = new LicenseLoader(rr);
                licLoader.start();
            }
      
            // The policy properties are set and refreshed before the manager is installed, so it
            // starts with the server's policy; an existing manager is left in place.
            if (System.getProperty(DONT_INSTALL_SECURITY_MANAGER) == null) {
                loadSecurityPolicy(client);
                if (System.getSecurityManager() == null)
                    System.setSecurityManager(new SecurityManager());
            }
      
            // Refreshing first makes the title reflect the current server user; an invalid user
            // gets the generic title.
            user.refresh();
            UserInfo userInfo = user.getUserInfo();
            if (user.isUserValid()) {
                String name = userInfo.getUserName();
                m_Title.setText(I18NUtil.getString(I18N.REMOTE,
                    "RemoteRepositoryExplorer.USER_TITLE",new Object[] {name}));
            }
            else {
                m_Title.setText(I18N.REMOTE.getString(
                    "RemoteRepository.Title"));
            }
        }
        finally {
            f.setArrowCursor();
        }
    }

    /**
     * Queues r if loading is not complete, else runs it through SwingUtil.invokeAndWait. The check
     * and offer share the lock that repositoryLoaded holds while setting the flag and draining, so
     * no callback is stranded between the two; the wait itself happens outside the lock.
     */
    public void afterLoaded(Runnable r) {        
        synchronized (this) {
            if (!isLoadComplete()) {
                m_AfterLoadedQueue.offer(r);
                return;
            }
        }
        SwingUtil.invokeAndWait(r);
    }
  
    /**
     * Asserts it runs on the event dispatch thread. The first load adds the recent-files panel at
     * the bottom of the explorer; later loads, after a reconnect, only reinitialise it.
     */
    public synchronized void repositoryLoaded() {
        assert SwingUtilities.isEventDispatchThread();
        if (!m_LoadComplete) {
            m_RecentFilesPanel = new RemoteRecentFilesPanel(this);
            m_Panel.add(m_RecentFilesPanel.getComponent(),BorderLayout.SOUTH);
            m_Panel.validate();
            m_Panel.repaint();
        }
        else {
            m_RecentFilesPanel.init();
        }
        setLoadComplete();
        // Runs every callback queued before completion, in insertion order, while the lock is
        // held.
        while (m_AfterLoadedQueue.size() > 0) {
            Runnable r = m_AfterLoadedQueue.remove();
            r.run();
        }  
    }
  
    public synchronized boolean isLoadComplete() {
        return m_LoadComplete;
    }
  
    public synchronized void setLoadComplete() {
        m_LoadComplete = true;
    }
  
  
    private static void loadSecurityPolicy(ElxHttpClient client) {
        String jarLocation = getRepertoireJarLocation();
        System.setProperty(ELIXIR_REMOTE_JAR, jarLocation);
        String policyUrl = client.getServerURL() + "remote/java2-remote.policy";
        System.setProperty(SECURITY_POLICY, policyUrl);
        Policy.getPolicy().refresh();
    }
  
    /**
     * Finds the Launcher class through the context class loader and keeps the URL file part before
     * '!', which for a jar entry is the jar itself, e.g.
     * file:/opt/app/r.jar!/com/alvator/remote/Launcher.class gives file:/opt/app/r.jar.
     */
    private static String getRepertoireJarLocation() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        URL thisURL = cl.getResource("com/alvator/remote/Launcher.class");
        if (thisURL == null) {
            throw new RuntimeException("Couldn't find class 'com.alvator.remote.Launcher" +
                                                       ".class'");
        }
        String classLocation = thisURL.getFile();
        int endIndex = classLocation.indexOf("!");

        return classLocation.substring(0,endIndex);
    }
  
    protected RepositoryPresentation createPresentation() {
        return new RemoteRepositoryPresentation(this);
    }
  
    protected IRepositoryPopupActions getPopupActions() {
        if (m_PopupActions == null)
            m_PopupActions = new PopupActions();
        return m_PopupActions;
    }
  
    /**
     * Creates the title label that connect later rewrites, then glue so the connect button sits at
     * the far right.
     */
    protected void buildToolBar() {
        m_Title = new JLabel(I18N.REMOTE.getString("RemoteRepository.Title"));
        m_ToolBar.add(m_Title);
        m_ToolBar.add(Box.createHorizontalGlue());
        m_ToolBar.add(new ConnectAction());
    }
  
    /**
     * The listener is not stored; it is built on the tree and handles its double-clicks and
     * popups.
     */
    protected void addTreeListener(JTree tree) {
        new RepositoryTreeListener(tree);
    }
  
    protected void loadFileSystems() {
        // not implemented
    }
  
    protected void saveFileSystems() {
        // not implemented
    }
  
    /**
     * Toolbar action that asks for host, port, secure flag and credentials, puts them into the
     * shared HTTP client and reconnects; a cancelled dialog changes nothing.
     */
    private class ConnectAction extends RemoteAction
    {
        public ConnectAction() {
            super("RemoteRepository.Connect");
        }


        public void actionPerformed(ActionEvent e) {
            ConnectionDialog dlg = new ConnectionDialog();
            if (dlg.isOk()) {
                ElxHttpClient client =
                    Elixir.get(ElxHttpClient.class);
                client.setHost(dlg.getHost(),dlg.getPort(),
                    dlg.isSecure(),dlg.getUser(),dlg.getPassword());
                connect();
            }
        }
    }
  
    /**
     * Refreshes the repository, then the server config, in construct; the result is Boolean.TRUE
     * or the caught exception. The constructor sets a wait cursor on the explorer, and finished
     * resets it in its finally block.
     */
    private class RepositoryLoader extends SwingWorker
    {
        private RemoteRepository m_RemoteRepository;
        private RemoteServerConfig m_ServerConfig;
    
        public RepositoryLoader(RemoteServerConfig config, RemoteRepository rr) {
            m_RemoteRepository = rr;
            m_ServerConfig = config;
            RemoteRepositoryExplorer.this.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    
        public Object construct() {
            try {
                m_RemoteRepository.doRefresh();
                m_ServerConfig.doRefresh();
                return Boolean.TRUE;
            }
            catch (Exception ex) {
                return ex;
            }
        }
    
        public void finished() {
            try {
                Object value = getValue();
                // An identity check works because construct returns the Boolean.TRUE constant
                // itself; any other value is the exception.
                if (Boolean.TRUE == value) {
                    expandAllFileSystems();
                    repositoryLoaded();
                }
                else {
                    Exception ex = (Exception) value;
                    Elixir.error(I18N.REMOTE.getString(
                        "RemoteRepositoryExplorer.ERROR_CONNECTION_FAILED"), ex);
                }
            }
            finally {
                RemoteRepositoryExplorer.this.getComponent().setCursor(Cursor.getDefaultCursor());
            }
        }
    }
  
    private class RepositoryTreeListener extends BasicTreeListener
    {
        public RepositoryTreeListener(JTree tree) {
            super(tree);
        }
    
        /**
         * Only data file objects react. A known file type runs its default action with the tree as
         * the event source; otherwise the extension is looked up in the MIME manager and, if
         * mapped, opened externally. Unmapped files and non-data nodes are ignored.
         */
        protected void doDoubleClick(Object e) {
            Object obj = ((IAdaptable)e).getAdapter(IAdaptable.class);
            if (obj instanceof FileObject) {
                FileObject fo = (FileObject)obj;
                if (fo.isData()) {
                    FileType type = getFileType(fo);
                    if (type != null) {
                        Action a = type.getDefaultAction(fo);
                        if (a != null) {
                            ActionEvent ev = 
                                new ActionEvent(RemoteRepositoryExplorer.this.m_Tree,ActionEvent.ACTION_PERFORMED,
                                "default");
                            a.actionPerformed(ev);
                        }
                    }
                    else {
                        String ext = fo.getExtension();
                        IMIMEManager mgr = Elixir.get(IMIMEManager.class);
                        MIMEEntry entry = mgr.getEntryForFilename(ext);
                        if (entry != null) {
                            Action a = RepositoryActions.openExternal(fo, entry);
                            a.actionPerformed(null);
                        }
                    }
                }
            }
        }
    
        /**
         * A null node yields no popup; otherwise the explorer builds the menu for the adapted file
         * object.
         */
        protected JPopupMenu getPopupMenu(Object e) {
            Object obj = e;
            if (obj == null) return null;
            obj = ((IAdaptable)e).getAdapter(IAdaptable.class);
            return RemoteRepositoryExplorer.this.getPopupMenu((FileObject)obj);
        }
    
    }
  
    /**
     * Downloads the licence bytes from the server path remote/license and installs them. Read and
     * licence failures are logged and returned as a message string instead of being thrown.
     */
    private static class LicenseLoader extends SwingWorker
    {
        private RemoteRepository m_RemoteRepository;
    
        public LicenseLoader(RemoteRepository rr) {
            m_RemoteRepository = rr;
        }
    
        public Object construct() {
            try {
                byte[] bytes = m_RemoteRepository.getBytes("remote/license");
                DefaultUserUtil.installLicence(bytes);
                return Boolean.TRUE;
            }
            catch (IOException ex) {
                String msg = I18N.REMOTE.getString(
                    "RemoteRepositoryExplorer.ERROR_CANNOT_LOAD_LICENSE") + " " + ex;
                m_Log.error(msg,ex);
                return msg;
            }
            catch (LicenceException ex) {
                String msg = I18N.REMOTE.getString(
                    "RemoteRepositoryExplorer.ERROR_LICENSE") + ex;
                m_Log.error(msg,ex);
                return msg;
            }
        }
    
        public void finished() {
            // Any value other than TRUE is the error message from construct, which is shown before
            // the License properties open.
            Object value = get();
            if (Boolean.TRUE.equals(value)) {
                m_Log.info("License file read from server");
                // Every registered listener is told on success so it can pick up the newly
                // installed licence.
                for (LicenceChangeListener lcl : Elixir.getAll(LicenceChangeListener.class))
                    lcl.licenceChanged();
            }
            else {
                Elixir.error(String.valueOf(value));
                GlobalPropertiesAction.showProperties("License");
            }
        }
    }
  
    /**
     * Callbacks waiting for the first completed load, offered and drained only under the
     * explorer's monitor.
     */
    private Queue<Runnable> m_AfterLoadedQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Set by repositoryLoaded and never cleared in this class, so reconnects take the reinitialise
     * branch.
     */
    private boolean m_LoadComplete;
    /**
     * Null until the first load completes, which is why connect's failure path checks it.
     */
    private RemoteRecentFilesPanel m_RecentFilesPanel;
  
    private static final Logger m_Log = Logger.getLogger(RemoteRepositoryExplorer.class);
}
