/*
 * Builds the Swing actions behind a repository explorer's commands, each returned by a static
 * factory as a new ArchAction subclass bound to the repository, file system or file object it was
 * given. Each constructor fixes the enabled state once, mostly from the licence read-only flag and
 * the target's write permission, and actionPerformed either opens a wizard in the ElixirFrame or
 * does the work directly. Shared objects such as the frame, the explorer and its selection are
 * looked up through the Elixir registry at call time. Copy and Paste cooperate only through
 * clipboard text made of lines of the form "repository:" plus a path. Failures go to the shared
 * logger and are reported through Elixir.error or Elixir.userError.
 */
package com.alvator.repository.remote;

import com.alvator.arch.ArchAction;
import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.arch.repository.BuildJarWizard;
import com.alvator.arch.repository.IRepositoryActions;
import com.alvator.arch.repository.ImportWizard;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.SwingNotifier;
import com.alvator.arch.wizard.AddFileWizard;
import com.alvator.arch.wizard.AddFolderWizard;
import com.alvator.arch.wizard.RenameFolderWizard;
import com.alvator.content.remote.FilePropertyWizardPage;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.remote.I18N;
import com.alvator.repository.ERFileSystem;
import com.alvator.repository.INotifier;
import com.alvator.repository.PasteUtil;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.ui.ClipboardUtil;
import com.alvator.ui.JFileChooserEx;
import com.alvator.ui.SwingWorker;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.FileUtil;
import com.alvator.util.RuntimeEx;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Only getOpenExternalAction fulfils the interface; every other factory is static and called
 * directly.
 */
public class RepositoryActions
    implements IRepositoryActions
{
    /**
     * Delegates to the static openExternal, so both routes yield the same kind of action.
     */
    public Action getOpenExternalAction(FileObject fo, MIMEEntry entry)
    {
        return openExternal(fo, entry);
    }

    public static Action getAddFile(Repository r)
    {
        return new AddFile(r);
    }

    public static Action getRefreshFileSystem(FileSystem fs)
    {
        return new RefreshFileSystem(fs);
    }

    public static Action getCompactFileSystem(FileSystem fs)
    {
        return new CompactFileSystem(fs);
    }

    public static Action getAddFolder(FileObject fo)
    {
        return new AddFolder(fo);
    }

    public static Action getRenameFolder(FileObject fo)
    {
        return new RenameFolder(fo);
    }

    public static Action getSaveLocal(FileObject fo)
    {
        return new SaveLocal(fo);
    }

    public static Action getCopy()
    {
        return new Copy();
    }

    /**
     * The cast requires a RemoteFileObject; any other FileObject type throws ClassCastException
     * here, before the action exists.
     */
    public static Action getPaste(FileObject fo)
    {
        return new Paste((RemoteFileObject) fo);
    }

    /**
     * Takes no argument because RemoveFileObject reads the explorer's current selection both when
     * it is built and when it runs.
     */
    public static Action getDelete()
    {
        return new RemoveFileObject();
    }

    public static Action getBuildJar(FileSystem fs)
    {
        return new BuildJarAction(fs);
    }

    public static Action getImportAction(FileObject fo)
    {
        return new ImportAction(fo);
    }

    public static Action openExternal(FileObject fo, MIMEEntry entry)
    {
        return new OpenExternal(fo, entry);
    }

    public static Action getPropertiesAction(Repository r, FileObject fo)
    {
        return new EditProperties(r, fo);
    }

    /**
     * Package-visible logger shared by all nested actions.
     */
    static final Logger m_Log = Logger.getLogger(RepositoryActions.class);

    private static class EditProperties
        extends ArchAction
    {
        public EditProperties(Repository r, FileObject fo)
        {
            super("Repository.EditProperties");
            assert fo != null;
            assert r != null;
            m_FileObject = fo;
            // The cast requires a RemoteRepository; the asserts above only run when assertions are
            // enabled.
            m_Repository = (RemoteRepository) r;
        }

        public void actionPerformed(ActionEvent ev)
        {
            ElixirFrame ef = Elixir.get(ElixirFrame.class);
            // getWizard may return null, and then nothing is shown.
            IWizard wiz = FilePropertyWizardPage.getWizard(m_Repository, m_FileObject);
            if( wiz != null )
                ef.showWizard(wiz);
        }

        private static final long serialVersionUID = 1L;
        private RemoteRepository m_Repository;
        private FileObject m_FileObject;
    }

    private static class AddFile
        extends ArchAction
    {

        public AddFile(Repository r)
        {
            super("Repository.AddFile");
            m_Repository = r;
            // The enabled state is computed once, so a later licence change does not affect an
            // existing instance.
            setEnabled(!LicenceUtil.isReadOnly());
        }

        public void actionPerformed(ActionEvent ev)
        {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            f.showWizard(new AddFileWizard(m_Repository));
        }

        private static final long serialVersionUID = 1L;
        private Repository m_Repository;
    }

    private static class Copy
        extends ArchAction
    {

        public Copy()
        {
            super("Copy");
        }

        /**
         * Joins one "repository:" plus path line per selected object, putting the separator only
         * between entries; a selection of paths p and q gives "repository:p", a line separator,
         * then "repository:q", with no trailing separator.
         */
        public void actionPerformed(ActionEvent ev)
        {
            StringBuilder sb = new StringBuilder();
            String nl = System.getProperty("line.separator");
            RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
            for(Iterator<FileObject> it = re.getSelection().iterator(); it.hasNext();)
            {
                FileObject fo = it.next();
                String txt = "repository:" + fo.getPath();
                sb.append(txt);
                if(it.hasNext())
                    sb.append(nl);
            }

            com.alvator.ui.ClipboardUtil.setText(sb.toString());
        }

        private static final long serialVersionUID = 1L;

    }

    private static class Paste
        extends ArchAction
    {

        /**
         * Enabled only when the licence is writable, the clipboard holds non-empty text, the
         * target folder is writable and exactly one explorer item is selected; the clipboard is
         * read here once, so its content may have changed by the time the action runs.
         */
        public Paste(RemoteFileObject fo)
        {
            super("Paste");
            assert fo.isFolder();
            m_Parent = fo;
            RepositoryExplorer re = (RepositoryExplorer)Elixir.get(RepositoryExplorer.class);
            boolean hasText = StringUtil.notEmpty(com.alvator.ui.ClipboardUtil.getText());
            boolean readOnly = LicenceUtil.isReadOnly();
            setEnabled(!readOnly && hasText && m_Parent.canWrite() && re.getSelection().size() == 1);
        }

        public void actionPerformed(ActionEvent ev)
        {
            final RemoteRepository r = (RemoteRepository)Elixir.get(Repository.class);
            final RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
            // A set, so two lines naming the same object yield it once, as far as FileObject
            // equality allows.
            Set<FileObject> toCopySet = new HashSet<FileObject>();
            String text = com.alvator.ui.ClipboardUtil.getText();
            try
            {
                BufferedReader br = new BufferedReader(new StringReader(text));
                // Reads lines until readLine returns null; lines without the prefix are skipped,
                // as are paths the repository cannot resolve.
                do
                {
                    String line = br.readLine();
                    if(line == null)
                        break;
                    if(line.startsWith("repository:"))
                    {
                        // 11 is the length of "repository:", so "repository:docs/a.txt" yields
                        // "docs/a.txt".
                        String name = line.substring(11);
                        FileObject fo = r.getFile(name);
                        if(fo != null)
                            toCopySet.add(fo);
                    }
                } while(true);
                // Nothing resolvable on the clipboard ends the action silently.
                if(toCopySet.size() <= 0)
                    return;
                INotifier notifier = new SwingNotifier(re.getComponent());
                // Only the objects that checkSanity returns are pasted; it reports problems
                // through a notifier bound to the explorer component.
                List<FileObject> toCopy = PasteUtil.checkSanity(m_Parent, toCopySet, notifier);
                if (toCopy.size() > 0)
                {
                    Map<FileObject, String> aliases = PasteUtil.buildAliases(m_Parent, toCopy);
                    // The overwrite confirmation is asked only when buildAliases returns an empty
                    // map and overwrite reports true; declining returns before anything is changed
                    // or the cursor is touched.
                    if (aliases.size() == 0 && PasteUtil.overwrite(m_Parent, toCopy))
                    {
                        if (!notifier.isOverwriteOk())
                            return;
                    }
                    // The wait cursor is set before the worker starts, and finished always
                    // restores the default cursor.
                    re.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    SwingWorker worker = new SwingWorker()
                    {
                        public Object construct()
                        {
                            try
                            {
                                // An IOException is returned as the worker's value rather than
                                // thrown, so finished can inspect it through getValue.
                                r.paste(toCopy, m_Parent);
                                return null;
                            }
                            catch (IOException ex)
                            {
                                return ex;
                            }
                        }

                        public void finished()
                        {
                            re.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            // Fires whether or not the paste succeeded, so views refresh even
                            // after a partial paste.
                            m_Parent.fireStructureChanged();
                            Object value = getValue();
                            if (value instanceof IOException)
                            {
                                IOException ex = (IOException) value;
                                m_Log.error("Error in paste: " + ex, ex);
                                Elixir.error(ex.getMessage());
                            }
                        }
                    };

                    worker.start();
                }
            }
            catch(IOException ex)
            {
                // Reached only from reading the clipboard lines; it is logged but not shown to the
                // user.
                m_Log.error("Error pasting files from clipboard: " + ex, ex);
            }
        }

        private static final long serialVersionUID = 1L;
        private final RemoteFileObject m_Parent;
    }

    private static class SaveLocal
        extends ArchAction
    {

        public SaveLocal(FileObject fo)
        {
            super("Repository.SaveLocal");
            m_FileObject = fo;
        }

        public void actionPerformed(ActionEvent ev)
        {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            JFileChooserEx fc = new JFileChooserEx();
            // Proposes the repository object's name inside the chooser's last-used directory.
            File choice = new File(JFileChooserEx.getLastDirectory(), m_FileObject.getName());
            fc.setSelectedFile(choice);
            // Cancelling the dialog does nothing; on approval the object's stream is copied to the
            // chosen absolute path.
            if(fc.showSaveDialog(f.getFrame()) == JFileChooser.APPROVE_OPTION)
            {
                File output = fc.getSelectedFile();
                try
                {
                    FileUtil.copy(m_FileObject.getInputStream(), output.getAbsolutePath());
                }
                catch(IOException ex)
                {
                    // The error message names the chosen output file, not the repository object.
                    String msg = I18NUtil.getString(I18N.REMOTE, "RepositoryActions.ERROR_CANT_COPY", new Object[] {
                        output.getName()
                    });
                    Elixir.error(msg, ex);
                }
                return;
            } else
            {
                return;
            }
        }

        private static final long serialVersionUID = 1L;
        private FileObject m_FileObject;
    }

    private static class RefreshFileSystem
        extends ArchAction
    {

        public RefreshFileSystem(FileSystem fs)
        {
            super("Repository.Refresh");
            // The cast requires an ERFileSystem; any other type fails when the action is
            // constructed.
            m_FileSystem = (ERFileSystem)fs;
        }

        public void actionPerformed(ActionEvent arg0)
        {
            m_Log.info("refresh " + m_FileSystem.getName());
            try
            {
                // Any Exception is caught, not only IOException, and reported with the file system
                // name.
                com.alvator.repository.FileUtil.refresh(m_FileSystem);
            }
            catch(Exception ex)
            {
                String msg = I18NUtil.getString(I18N.REMOTE, "RepositoryActions.ERROR_CANT_REFRESH", new Object[] {
                    m_FileSystem.getName()
                });
                Elixir.error(msg, ex);
            }
        }

        private static final long serialVersionUID = 1L;
        private ERFileSystem m_FileSystem;
    }

    private static class CompactFileSystem
        extends ArchAction
    {

        public CompactFileSystem(FileSystem fs)
        {
            super("Repository.Compact");
            m_FileSystem = fs;
            // Enabled only for a LocalFileSystem on a writable licence.
            setEnabled((m_FileSystem instanceof LocalFileSystem) && !LicenceUtil.isReadOnly());
        }

        public void actionPerformed(ActionEvent arg0)
        {
            m_Log.info("compact " + m_FileSystem.getName());
            try
            {
                ((LocalFileSystem)m_FileSystem).compact();
            }
            catch(Exception ex)
            {
                // A non-local file system makes the cast above throw ClassCastException, which
                // this catch reports as a compact failure.
                String msg = I18NUtil.getString(I18N.REMOTE, "RepositoryActions.ERROR_CANT_COMPACT", new Object[] {
                    m_FileSystem.getName()
                });
                Elixir.error(msg, ex);
            }
        }

        private static final long serialVersionUID = 1L;
        private FileSystem m_FileSystem;
    }

    private static class AddFolder
        extends ArchAction
    {

        public AddFolder(FileObject fo)
        {
            super("Repository.AddFolder");
            m_FileObject = fo;
            // Enabled only when the target is writable and the licence is not read-only.
            setEnabled(m_FileObject.canWrite() && !LicenceUtil.isReadOnly());
        }

        public void actionPerformed(ActionEvent arg0)
        {
            m_Log.info("add folder " + m_FileObject.getPath());
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            f.showWizard(new AddFolderWizard(m_FileObject));
        }

        private static final long serialVersionUID = 1L;
        private FileObject m_FileObject;
    }

    private static class RenameFolder
        extends ArchAction
    {

        public RenameFolder(FileObject fo)
        {
            super("Repository.RenameFolder");
            m_FileObject = fo;
            // Same enabled rule as AddFolder.
            setEnabled(m_FileObject.canWrite() && !LicenceUtil.isReadOnly());
        }

        public void actionPerformed(ActionEvent arg0)
        {
            m_Log.info("rename folder " + m_FileObject.getPath());
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            f.showWizard(new RenameFolderWizard(m_FileObject));
        }

        private static final long serialVersionUID = 1L;
        private FileObject m_FileObject;
    }

    private static class RemoveFileObject
        extends ArchAction
    {

        public RemoveFileObject()
        {
            super("Repository.RemoveFileObject");
            // Enabled only when the licence is writable and every selected object can be written;
            // an empty selection leaves it enabled.
            boolean b = !LicenceUtil.isReadOnly();
            if(b)
            {
                RepositoryExplorer re = (RepositoryExplorer)Elixir.get(RepositoryExplorer.class);
                for(FileObject fo : re.getSelection())
                    b = b && fo.canWrite();
            }
            setEnabled(b);
        }

        public void actionPerformed(ActionEvent arg0)
        {
            RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
            Set <FileObject> sel = re.getSelection();
            // Only a selection of more than one item asks for confirmation; a single item is
            // removed at once.
            if(sel.size() > 1)
            {
                String title = Bundle.ARCH.getString("RepositoryExplorer.ELIXIR_REPOSITORY");
                String msg = Bundle.ARCH.getString("RepositoryExplorer.CONFIRM_DELETE");
                int choice = JOptionPane.showConfirmDialog(re.getComponent(), msg, title ,JOptionPane.YES_NO_OPTION);
                if (choice != JOptionPane.YES_OPTION)
                    return;
            }

            // Removes entries from sel itself, so nested objects are not deleted a second time
            // after their ancestor.
            removeChildren (sel);

            for(FileObject fo : sel)
            {
                m_Log.info("remove file object " + fo.getPath());
                FileLock lock = null;
                try
                {
                    // Each object is locked before deletion; a failure is logged and reported for
                    // that object and the loop goes on with the next.
                    lock = fo.lock();
                    fo.delete(lock);
                }
                catch(IOException ex)
                {
                    m_Log.error("Can't remove file " + fo.getName() + ", " + ex.getMessage(), ex);
                    Elixir.error(I18NUtil.getString(Bundle.ARCH, "RepositoryActions.CANT_REMOVE", new Object[] {
                        fo.getName()
                    }));
                }
                finally
                {
                    // The lock is released even when delete fails; if lock itself threw, lock is
                    // still null and nothing is released.
                    if(lock != null)
                        lock.releaseLock();
                }
            }
        }

        /**
         * Drops every selected object that has a selected ancestor; with {a, a/b, c} selected, a/b
         * goes because its parent a is selected, leaving {a, c}. It iterates over a copy so that
         * removing from sel does not disturb the loop.
         */
        private static void removeChildren(Set<FileObject> sel)
        {
            Set<FileObject> all = new HashSet<FileObject>();
            all.addAll(sel);

            for(FileObject fo : all)
            {
                if(hasAncestor(fo.getParent(), sel))
                    sel.remove(fo);
            }

        }

        /**
         * Walks the parent chain and returns false once it passes the root, where getParent gives
         * null; callers start from the parent, so an object is never its own ancestor.
         */
        private static boolean hasAncestor(FileObject fo, Set<FileObject> sel)
        {
            if (fo == null)
                return false;
            if (sel.contains(fo))
                return true;
            return hasAncestor(fo.getParent(), sel);
        }

        private static final long serialVersionUID = 1L;
    }

    private static class BuildJarAction 
        extends ArchAction
    {
        public BuildJarAction(FileSystem fs)
        {
            super("Repository.BuildJar");
            // The enabled state is left unchanged; the wizard gets the file system as given.
            m_FileSystem = fs;
        }

        public void actionPerformed(ActionEvent arg0)
        {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            f.showWizard(new BuildJarWizard(m_FileSystem));
        }
        
        private static final long serialVersionUID = 1L;
        private FileSystem m_FileSystem;
    }

    private static class ImportAction 
        extends ArchAction
    {
        public ImportAction(FileObject fo)
        {
            super("Repository.Import");
            m_FileObject = fo;
            // Same enabled rule as AddFolder.
            setEnabled(m_FileObject.canWrite() && !LicenceUtil.isReadOnly());
        }

        public void actionPerformed(ActionEvent arg0)
        {
            m_Log.info("import to " + m_FileObject.getPath());
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            f.showWizard(new ImportWizard(m_FileObject));
        }
        
        private static final long serialVersionUID = 1L;
        private FileObject m_FileObject;
    }

    private static class OpenExternal
        extends ArchAction
    {
        public OpenExternal(FileObject fo, MIMEEntry entry)
        {
            super("Repository.OpenExternal");
            m_FileObject = fo; 
            m_Entry = entry;
            // Enabled only when the MIME entry has a non-empty launch command.
            setEnabled(StringUtil.notEmpty(m_Entry.getLaunchCommand()));
        }

        public void actionPerformed(ActionEvent arg0)
        {
            m_Log.info("open external program " + m_FileObject.getPath());
            String command = m_Entry.getLaunchCommand();
            // Checked again at run time; an empty command is reported as an unknown MIME type
            // instead.
            if( StringUtil.notEmpty(command) )
            {
                try
                {
                    String filename = copyToLocalFile(m_FileObject);
                    // A command without a %s placeholder gets " %s" appended, so "viewer" becomes
                    // "viewer %s" before it is passed to exec with the local file name.
                    if(command.indexOf("%s") < 0)
                        command += " %s";
                    exec(command, filename);
                }
                catch(IOException ex)
                {
                    String msg = I18NUtil.getString(I18N.REMOTE, "MIME_TYPE.ERROR_CANT_LAUNCH_PROGRAM", new Object[] {
                        m_FileObject.getName()
                    });
                    Elixir.userError(I18NUtil.getErrorMsg(msg, ex));
                }
            }
            else
            {
                Elixir.userError(I18NUtil.getString(I18N.REMOTE, "MIME_TYPE.ERROR_UNKNOWN_MIME_TYPE", new Object[] {
                    m_Entry.getMIMEType()
                }));
            }
        }

        /**
         * Mirrors the parent folder's path under java.io.tmpdir so that files with equal names in
         * different folders do not collide.
         */
        private String copyToLocalFile(FileObject fo)
            throws IOException
        {
            File tmpDir = new File(System.getProperty("java.io.tmpdir"));
            String path = fo.getParent().getPath();
            // Converts both separator styles to the platform's: on a '/' platform only this branch
            // runs, so "docs\img" becomes "docs/img"; on a '\' platform only the next branch runs.
            if(File.separatorChar != '\\')
                path = path.replace('\\', File.separatorChar);
            if(File.separatorChar != '/')
                path = path.replace('/', File.separatorChar);
            File dir = new File(tmpDir, path);
            // The result of mkdirs is ignored; an existing directory is reused as is.
            dir.mkdirs();
            File f = new File(dir, fo.getName());
            String output = f.getAbsolutePath();
            InputStream is = fo.getInputStream();
            try
            {
                FileUtil.copy(is, output);
            }
            finally
            {
                // The repository stream is closed even when the copy fails.
                if(is != null)
                    is.close();
            }
            // Only the file is registered for deletion at normal JVM exit; the created directories
            // remain.
            f.deleteOnExit();

            return output;
        }

        private void exec(String command, String filename)
        {
            try
            {
                RuntimeEx.exec(command, filename);
            }
            catch(IOException ex)
            {
                // The message names the command rather than the file, and the error does not reach
                // the caller.
                String msg = I18NUtil.getString(I18N.REMOTE, "MIME_TYPE.ERROR_CANT_LAUNCH_PROGRAM", new Object[] {
                    command
                });
                Elixir.error(msg, ex);
            }
        }

        private static final long serialVersionUID = 1L;
        private FileObject m_FileObject;
        private MIMEEntry m_Entry;
    }
}
