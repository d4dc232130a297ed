/*
 * Restricts a repository tree to calendar files that live in a file system listed among the remote
 * server configuration's scheduler file systems.
 */
package com.alvator.chore.wizard.trigger;

import com.alvator.arch.Elixir;
import com.alvator.arch.IAdaptable;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.chore.ui.CalendarFileType;
import com.alvator.remote.IServerConfig;
import com.alvator.remote.RemoteServerConfig;
import com.alvator.repository.TreeNode;
import com.alvator.v2.repository.FileObject;

public class CalendarFilter extends RepositoryTree.TypeFilter
{
    public CalendarFilter()
    {
        super(new CalendarFileType());
    }

    public boolean accept(TreeNode node)
    {
        // The type check runs first, so the file-system lookup only happens for nodes already
        // accepted as calendars.
        return super.accept(node) && calendarIsActive(node);
    }

    private boolean calendarIsActive(TreeNode node)
    {
        RemoteServerConfig config = (RemoteServerConfig) Elixir.get(IServerConfig.class);

        // The node's adaptable is cast to FileObject, and its file system name is matched against
        // the configured scheduler file systems.
        FileObject fo = (FileObject) node.getAdapter(IAdaptable.class);
        String fsName = fo.getFileSystem().getName();

        return config.getSchedulerFileSystems().contains(fsName);
    }
}
