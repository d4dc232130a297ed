/*
 * Builds the right-click menus for the repository explorer: one for folders, one for data files
 * and one for a file system root. The folder and root menus share the Add submenu from
 * buildAddMenu. All three menus add the properties action only when showFileProperties allows it.
 * Actions come from RepositoryActions or from each file's FileType, and external opening is
 * decided by the MIME manager.
 */
package com.alvator.repository.remote;

import com.alvator.arch.Elixir;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.IRepositoryPopupActions;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.i18n.Bundle;
import com.alvator.remote.IServerConfig;
import com.alvator.repository.FileUtil;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class PopupActions implements IRepositoryPopupActions
{
  /**
   * Lists, in FileType natural order, every registered file type that offers an add action for
   * this folder, followed by a new-folder entry. When the folder is not writable or the licence is
   * read-only, the submenu is disabled and empty.
   */
  private JMenu buildAddMenu(RepositoryExplorer re, FileObject fo)
  {
    JMenu addMenu = new JMenu(Bundle.ARCH.getString("PopupActions.ADD"));
    if (fo.canWrite() && !LicenceUtil.isReadOnly())
    {
      List<FileType> list = new ArrayList<FileType>();
      list.addAll(re.getFileTypes());
      // Sorting a new list leaves the explorer's own collection in its order. FileType must be
      // Comparable for this sort.
      Collections.sort(list);
      for (FileType type : list)
      {
        Action action = type.getAddAction(fo);
        if (action != null)
        {
          addMenu.add(action);
        }
      }
      addMenu.add(RepositoryActions.getAddFolder(fo));
    }
    else
      addMenu.setEnabled(false);
    return addMenu;
  }

  public JPopupMenu getFolderPopupActions(RepositoryExplorer re, FileObject fo)
  {
    JPopupMenu pm = new JPopupMenu();
    JMenu addMenu = buildAddMenu(re, fo);
    pm.add(addMenu);
    // Open externally is offered only for folders on a local file system, and only if the MIME
    // manager has an application/x-folder entry.
    if (fo.getFileSystem() instanceof LocalFileSystem)
    {
      IMIMEManager mgr = Elixir.get(IMIMEManager.class);
      MIMEEntry entry = mgr.getEntryForMIMEType("application/x-folder");
      if (entry != null)
        pm.add(RepositoryActions.openExternal(fo, entry));
    }
    pm.add(RepositoryActions.getCopy());
    pm.add(RepositoryActions.getPaste(fo));
    pm.add(RepositoryActions.getImportAction(fo));
    pm.add(RepositoryActions.getRenameFolder(fo));
    pm.add(RepositoryActions.getDelete());
    FileSystem fs = fo.getFileSystem();
    if (showFileProperties(fs))
      pm.add(RepositoryActions.getPropertiesAction(re.getRepository(), fo));
    pm.addSeparator();
    pm.add(RepositoryActions.getBuildJar(fo.getFileSystem()));
    return pm;
  }

  public JPopupMenu getDataPopupActions(RepositoryExplorer re, FileObject fo)
  {
    JPopupMenu pm = new JPopupMenu();
    FileType type = re.getFileType(fo);
    // A known type supplies its own popup actions. An unknown one falls back to an external opener
    // that the MIME manager picks from the file extension, and gets none if no entry matches.
    if (type != null)
    {
      Action[] actions = type.getPopupActions(fo);
      for (int i = 0; i < actions.length; i++)
      {
        pm.add(actions[i]);
      }
    }
    else
    {
      String ext = fo.getExtension();
      IMIMEManager mgr = Elixir.get(IMIMEManager.class);
      MIMEEntry entry = mgr.getEntryForFilename(ext);
      if (entry != null)
        pm.add(RepositoryActions.openExternal(fo, entry));
    }
    FileSystem fs = fo.getFileSystem();
    if (showFileProperties(fs))
      pm.add(RepositoryActions.getPropertiesAction(re.getRepository(), fo));
    pm.add(RepositoryActions.getCopy());
    pm.add(RepositoryActions.getDelete());
    pm.addSeparator();
    pm.add(RepositoryActions.getSaveLocal(fo));
    pm.add(RepositoryActions.getBuildJar(fo.getFileSystem()));
    return pm;
  }

  public JPopupMenu getRootPopupActions(RepositoryExplorer re, FileObject fo)
  {
    JPopupMenu pm = new JPopupMenu();
    FileSystem fs = fo.getFileSystem();
    // A folder root gets the add, open, import, clipboard, refresh and compact actions; any other
    // root gets only refresh.
    if (fo.isFolder())
    {
      JMenu addMenu = buildAddMenu(re, fo);
      pm.add(addMenu);
      if (fo.getFileSystem() instanceof LocalFileSystem)
      {
        IMIMEManager mgr = Elixir.get(IMIMEManager.class);
        MIMEEntry entry = mgr.getEntryForMIMEType("application/x-folder");
        if (entry != null)
          pm.add(RepositoryActions.openExternal(fo, entry));
      }
      pm.add(RepositoryActions.getImportAction(fo));
      pm.add(RepositoryActions.getCopy());
      pm.add(RepositoryActions.getPaste(fo));
      pm.add(RepositoryActions.getRefreshFileSystem(fs));
      pm.add(RepositoryActions.getCompactFileSystem(fs));
    }
    else
      pm.add(RepositoryActions.getRefreshFileSystem(fs));
    if (showFileProperties(fs))
      pm.add(RepositoryActions.getPropertiesAction(re.getRepository(), fo));
    // The jar action is added only for folder roots, after a separator.
    if (fo.isFolder())
    {
      pm.addSeparator();
      pm.add(RepositoryActions.getBuildJar(fs));
    }
    return pm;
  }

  /**
   * Properties are shown only when the file system has an ACL and isDaCapo is false on the server
   * configuration.
   */
  private boolean showFileProperties(FileSystem fs)
  {
    IServerConfig config = Elixir.get(IServerConfig.class);
    return FileUtil.hasACL(fs) && !config.isDaCapo();
  }
}
