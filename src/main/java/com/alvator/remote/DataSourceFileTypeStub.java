/*
 * Describes the data source file type, passing a name, the extension string "ds", an icon and a
 * drag flavor, but gives it no behaviour. Every action getter returns null, getPopupActions
 * returns an empty array and createView returns null.
 */
package com.alvator.remote;

import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.FileType;
import com.alvator.icons.FileIcons;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class DataSourceFileTypeStub extends FileType
{
    public DataSourceFileTypeStub()
    {
        super("DataSource", "ds", FileIcons.DATASOURCE_FILE, 
            DATASOURCE_FLAVOR);
    }
    
    public String getMimeType()
    {
        return DataSourceFileTypeStub.MIME_TYPE;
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
    public Action[] getPopupActions(FileObject fo)
    {
        // Returns an empty array rather than null, so a loop over the result simply does nothing.
        return new Action[0];
    }
    
    public IPanelView createView(FileObject fo)
    {
        return null;
    }
    
    /**
     * The flavor's MIME type differs from MIME_TYPE, which is the value getMimeType reports.
     */
    public static final DataFlavor DATASOURCE_FLAVOR = new DataFlavor(
        "application/x-repository-datasource", null);
    
    public static final String MIME_TYPE = "text/x-datasource";
    
    protected static final Logger m_Log =
        Logger.getLogger(DataSourceFileTypeStub.class);
}
