/*
 * A recent-files panel whose list is a RemoteRecentFiles bound to this panel's explorer id, so
 * entries are kept per remote user.
 */
package com.alvator.repository.remote;

import com.alvator.arch.repository.IRecentFiles;
import com.alvator.arch.repository.RecentFilesPanel;
import com.alvator.arch.repository.RepositoryExplorer;

public class RemoteRecentFilesPanel extends RecentFilesPanel 
{
  public RemoteRecentFilesPanel(RepositoryExplorer repositoryExplorer)
  {
    super(repositoryExplorer);
  }

  protected IRecentFiles newRecentFiles()
  {
    return new RemoteRecentFiles(getExplorerId());
  }
}
