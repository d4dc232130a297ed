/*
 * Describes the perspective view file type, passing the extension string "pml", an icon and a drag
 * flavor, but gives it no behaviour. The action getters and createView return null, and
 * getPopupActions returns an empty array.
 */
package com.alvator.remote;

import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.FileType;
import com.alvator.icons.FileIcons;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class PerspectiveFileTypeStub extends FileType
{
    public PerspectiveFileTypeStub()
    {
        super("Perspective View", "pml", FileIcons.PERSPECTIVE_FILE, 
            PERSPECTIVE_FLAVOR);
    }
    
    public String getMimeType()
    {
        return PerspectiveFileTypeStub.MIME_TYPE;
    }
    
    @Override
    public Action getDefaultAction(FileObject fo) 
    {
        return null;
    }
    
    @Override
    public Action getAddAction(FileObject parent)
    {
        return null;
    }
    
    public Action getPropertiesAction(FileObject fo)
    {
        return null;
    }

    @Override
    public Action[] getPopupActions(FileObject file)
    {
        return new Action[0];
    }
    
    public IPanelView createView(FileObject fo)
    {
        return null;
    }
    
    public static final String MIME_TYPE = "text/x-perspective";
    
    /**
     * The flavor reuses MIME_TYPE, so unlike the data source stub, getMimeType and the flavor
     * report the same type.
     */
    public static final DataFlavor PERSPECTIVE_FLAVOR = new DataFlavor(
        PerspectiveFileTypeStub.MIME_TYPE, null);

    private static final Logger m_Log = 
        Logger.getLogger(PerspectiveFileTypeStub.class);
}
