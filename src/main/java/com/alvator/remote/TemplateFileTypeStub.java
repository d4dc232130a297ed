package com.alvator.remote;

import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.FileType;
import com.alvator.icons.FileIcons;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;

import javax.swing.Action;

import org.apache.log4j.Logger;

/**
 * File type for report templates with the "rml" extension. It offers no actions and no view: the
 * default, add and properties actions and the view are all null.
 */
public class TemplateFileTypeStub extends FileType
{

    /**
     * Mime type for report template files.
     */
    public static final String MIME_TYPE = "text/x-report-template";
    
    /**
     * Data Flavor for report templates.
     */
    public static final DataFlavor TEMPLATE_FLAVOR =
        new DataFlavor(MIME_TYPE, null);

    public TemplateFileTypeStub()
    {
        super("Report Template", "rml", FileIcons.TEMPLATE_FILE, TEMPLATE_FLAVOR);
    }

    public String getMimeType()
    {
        return MIME_TYPE;
    }

    public Action getDefaultAction(FileObject fo)
    {
        return null;
    }

    public Action getAddAction(FileObject folder)
    {
        return null;
    }

    public Action getPropertiesAction(FileObject fo)
    {
        return null;
    }
    
    /**
    * Return the actions to be shown in the popup menu
    * when a template file is selected.
    */
    public Action[] getPopupActions(FileObject file)
    {
        // Returns an empty array rather than null, so callers such as PopupActions can loop over
        // the result without a null check.
        return new Action[0];
    }
    
    /**
    * Create a view of a template file.
    */
    public IPanelView createView(FileObject fo)
    {
        return null;
    }

    private static final Logger m_Log = Logger.getLogger(TemplateFileTypeStub.class);
}
