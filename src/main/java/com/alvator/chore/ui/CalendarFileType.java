/*
 * Registers calendar files as a repository file type named "Calendar", with extension "cal", an
 * icon and a data flavor built from the MIME type. It supplies the actions the repository offers
 * for such a file. The add and properties actions are returned only when LicenseUtil reports the
 * product as both licensed and editable; otherwise they are null. The popup always holds one
 * properties action, disabled when unlicensed. Each action, and createView too, opens a
 * CalendarWizard on the file in the main frame.
 */
package com.alvator.chore.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.FileType;
import com.alvator.chore.wizard.calendar.CalendarWizard;
import com.alvator.icons.choreUI.Icons;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class CalendarFileType extends FileType {
  public static final String MIME_TYPE = "text/x-calendar";
  public static final DataFlavor CALENDAR_FLAVOR = new DataFlavor(MIME_TYPE, null);

  public CalendarFileType() {
    super("Calendar", "cal", Icons.CALENDAR_FILE, CALENDAR_FLAVOR);
  }

  public String getMimeType() {
    return MIME_TYPE;
  }

  public Action getAddAction(FileObject fo) {
    if (LicenseUtil.isLicensed() && LicenseUtil.isEditable())
      return new AddCalendar(fo);
    else
      return null;
  }

  public Action getPropertiesAction(FileObject fo) {
    if (LicenseUtil.isLicensed() && LicenseUtil.isEditable())
      return new OpenCalendarProperties(fo);
    else
      return null;
  }

  public Action[] getPopupActions(FileObject fo) {
    Action[] ret = new Action[1];
    ret[0] = new OpenCalendarProperties(fo);
    // Because the actions are disabled rather than removed, the menu entry is still shown when
    // unlicensed.
    if (!LicenseUtil.isLicensed())
      for (int i = 0; i < ret.length; ++i)
        ret[i].setEnabled(false);
    return ret;
  }

  /**
   * Opens the wizard at once with a null event and returns null, so no panel view is created for
   * the file.
   */
  public IPanelView createView(FileObject fo) {
    ChoreographerAction action = new OpenCalendarProperties(fo);
    action.actionPerformed(null);
    return null;
  }

  /**
   * Shared by both nested actions for their info log lines.
   */
  protected static final Logger m_Log = Logger.getLogger(CalendarFileType.class);

  /**
   * AddCalendar and OpenCalendarProperties differ only in their resource key and error message;
   * both show the same wizard.
   */
  protected static class AddCalendar extends ChoreographerAction {
    private FileObject m_FileObject;

    public AddCalendar(FileObject fo) {
      super("Repository.AddCalendar");
      m_FileObject = fo;
    }

    public void actionPerformed(ActionEvent ev) {
      m_Log.info("add calendar " + m_FileObject.getPath());
      try {
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        // An IOException here is reported with a localized message and not rethrown.
        f.showWizard(new CalendarWizard(m_FileObject));
      } catch (IOException ex) {
        Elixir.error(I18N.CHOREOGRAPHER.getString("CalendarFileType.ERROR_CANT_ADD_CALENDAR"), ex);
      }
    }
  }

  protected static class OpenCalendarProperties extends ChoreographerAction {
    private FileObject m_FileObject;

    public OpenCalendarProperties(FileObject fo) {
      super("Repository.OpenCalendarProperties");
      m_FileObject = fo;
    }

    public void actionPerformed(ActionEvent ev) {
      m_Log.info("open properties " + m_FileObject.getPath());
      try {
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        f.showWizard(new CalendarWizard(m_FileObject));
      } catch (IOException ex) {
        Elixir.error(I18N.CHOREOGRAPHER.getString("CalendarFileType.ERROR_CANT_OPEN_CALENDAR_PROPERTIES"), ex);
      }
    }
  }
}
