/*
 * Chooses icons for remote repository tree nodes: remote data files of a known type show that
 * type's icon, other remote data files take the icon from their remote file system, and every
 * other node uses the base presentation.
 */
package com.alvator.repository.remote;

import com.alvator.arch.IAdaptable;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryPresentation;
import com.alvator.v2.repository.FileObject;

import javax.swing.Icon;

public class RemoteRepositoryPresentation extends RepositoryPresentation
{
    public RemoteRepositoryPresentation(RemoteRepositoryExplorer rre) {
        super(rre);
    }
    
    public Icon getIcon(Object o) {
        IAdaptable a = (IAdaptable)o;
        // The node is unwrapped through getAdapter before the type checks, so the wrapped object
        // decides the icon.
        a = (IAdaptable)a.getAdapter(IAdaptable.class);
        if (a instanceof RemoteFileObject) {
            FileObject fo = (FileObject)a;
            if (fo.isData()) {
                FileType type = m_Explorer.getFileType(fo);
                if (type != null)
                    return type.getRenderableIcon();
                else {
                    RemoteFileSystem fs = (RemoteFileSystem)fo.getFileSystem();
                    return fs.getIcon((RemoteFileObject)a);
                }
            }
        }
        return super.getIcon(o);
    }
    
  
}
