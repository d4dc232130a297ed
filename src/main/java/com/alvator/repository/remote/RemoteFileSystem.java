/*
 * Names one remote file system and refreshes it from the server on request; the same name also
 * serves as its configuration and memento. It always reports itself as writable and records
 * whether it has an ACL.
 */
package com.alvator.repository.remote;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.remote.IServerConfig;
import com.alvator.remote.RemoteServerConfig;
import com.alvator.repository.AbstractFileSystem;
import com.alvator.v2.repository.FileSystem;

public class RemoteFileSystem extends AbstractFileSystem {

  public static final String TYPE = "remote";

  public RemoteFileSystem(String name) {
    m_Name = name;
  }

  public void setRoot(RemoteFileObject root) {
    m_Root = root;
  }

  /**
   * Shows a wait cursor while the repository and the server configuration reload. It then looks up
   * the file system registered under this name and expands that one in the explorer, if both the
   * explorer and the file system exist. The finally block restores the arrow cursor even when a
   * reload throws.
   */
  public void refresh() {
    ElixirFrame f = Elixir.get(ElixirFrame.class);
    f.setWaitCursor();
    try {
      RemoteRepository rr = (RemoteRepository) m_Repository;
      rr.refresh();
      RemoteServerConfig config = (RemoteServerConfig) Elixir.get(IServerConfig.class);
      config.refresh();
      // reload
      RepositoryExplorer rre = Elixir.get(RepositoryExplorer.class);
      if (rre != null) {
        FileSystem replacement = rr.getFileSystem(m_Name);
        if (replacement != null) {
          rre.expand(replacement);
        }
      }
    } finally {
      f.setArrowCursor();
    }
  }

  public String getName() {
    return m_Name;
  }

  public void setName(String name) {
    m_Name = name;
  }

  public String getConfiguration() {
    return m_Name;
  }

  public void setConfiguration(String name) {
    m_Name = name;
  }

  public String getMemento() {
    return m_Name;
  }

  public void setMemento(String memento) {
    m_Name = memento;
  }

  public String getType() {
    return TYPE;
  }

  public boolean isReadOnly() {
    return false;
  }

  public boolean hasACL() {
    return m_HasACL;
  }

  public void setACL(boolean acl) {
    this.m_HasACL = acl;
  }

  private boolean m_HasACL;
  private String m_Name;
}
