/*
 * Keeps recent-file lists separate for each signed-in remote user by putting the user id into each
 * entry's storage key.
 */
package com.alvator.repository.remote;

import com.alvator.arch.Elixir;
import com.alvator.arch.IServer;
import com.alvator.arch.repository.LocalRecentFiles;
import com.alvator.remote.RemoteServerImpl;
import com.alvator.remote.UserInfo;

import javax.swing.DefaultListModel;

import org.apache.log4j.Logger;

// saves (stores) the recent files on a per user basis.
public class RemoteRecentFiles extends LocalRecentFiles 
{
  public RemoteRecentFiles(String explorerId)
  {
    super(explorerId);
  }
    
  public void load(DefaultListModel model) 
  {
    RemoteServerImpl server = (RemoteServerImpl) Elixir.get(IServer.class);
    UserInfo info = server.getUserInfo();
    // Without a valid user, the list is cleared and the id is set back to Unknown, so no earlier
    // entries are shown.
    if (server.isUserValid())
    {
      m_UserId = String.valueOf(info.getUserId());
      m_Log.debug("Loading recent files for user id: " + m_UserId);
      super.load(model);
    }
    else 
    {
      m_UserId = "Unknown";
      model.removeAllElements();
    }
  }
  
  protected String name(int i) 
  {
    // For example, entry 2 for user id 7 gets the key recentfiles/<m_Name>/7/2.
    return "recentfiles/" + m_Name + "/" + m_UserId + "/" + i;
  }
    
  private String m_UserId = "Unknown";
  private static final Logger m_Log = Logger.getLogger(RemoteRecentFiles.class);
}
