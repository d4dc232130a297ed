package com.alvator.chore.wizard.trigger;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chore.model.CalendarRef;
import com.alvator.chore.model.Trigger;
import com.alvator.chore.ui.ChoreographerAction;
import com.alvator.chore.ui.I18N;
import com.alvator.remote.IServerConfig;
import com.alvator.remote.RemoteServerConfig;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Allows user to attach a Calendar to the trigger.
 *
 */
public class TriggerCalendarPage extends WizardPage {
    public static final String NAME = "TriggerWizard.TriggerCalendarPage";

    // m_Calendar: the UI component for displaying the currently
    // chosen calendar for this trigger
    private JTextField m_Calendar;

    // m_AlwaysEnabled: components in this panel that don't respond to
    // wizard's running/ready states
    private Set<Component> m_AlwaysEnabled;

    /**
     * Default constructor.
     */
    public TriggerCalendarPage() {
        // The misfire page always follows this one.
        super(NAME, "TriggerWizard.TriggerMisfirePage");

        I18N.CHOREOGRAPHER_MAP.injectObject(null, this, NAME);
    }

    /**
     * @see com.alvator.ui.wizard.WizardPage#isPageComplete()
     */
    public boolean isPageComplete() {
        return validateCalendarPath();
    }

    /**
     * @see com.alvator.ui.wizard.WizardPage#setWizard(com.alvator.ui.wizard.IWizard)
     */
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        // Make a panel to hold components
        ArchLayout pageLayout = new ArchLayout();
        m_Component.setLayout(pageLayout);
        m_Component.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        // Show an icon next to the help text
        JLabel pictureLabel = new JLabel();
        pictureLabel.setName("icon");
        pictureLabel.setIcon(
            ChoreographerAction.getIcon(TriggerCalendarPage.NAME));
        m_Component.add(pictureLabel);

        // Show the help text in a wrapping, read-only text area
        JTextArea help = SwingFactory.newTextArea("calendar-label");
        help.setPreferredSize(new Dimension(300, 80));
        help.setWrapStyleWord(true);
        help.setLineWrap(true);
        help.setEditable(false);
        help.setOpaque(false);
        help.setText(I18N.CHOREOGRAPHER.getString(
            "TriggerWizard.TirggerCalendarPage.HELP"));

        // Calendar picker as a text field with a button next to it
        m_Calendar = SwingFactory.newTextField("calendar");
        m_Calendar.setPreferredSize(new Dimension(300,
            m_Calendar.getPreferredSize().height));

        JButton calButton = SwingFactory.newDotsButton("calendar-button",
            new CodeBlock(this, "chooseCalendar"));

        // Lay everything out
        m_Component.add(help);
        m_Component.add(m_Calendar);
        m_Component.add(calButton);

        // Only the help text is exempt from the enabling and disabling that follows the wizard's
        // state.
        m_AlwaysEnabled = new HashSet<Component>();
        m_AlwaysEnabled.add(help);

        pageLayout.stickTop("icon", 10);
        pageLayout.stickLeft("icon");
        pageLayout.putRight("calendar-label", "icon", false, 10);
        pageLayout.alignBelow("calendar", "calendar-label", 5);
        pageLayout.putBelow("calendar-button", "calendar-label", 5);
        pageLayout.putRight("calendar-button", "calendar", 5);

        Trigger trigger = ((TriggerWizard)wizard).getTrigger();

        // The trigger is loaded before the document listeners are attached, so filling the field
        // does not count as an edit.
        if (trigger != null) {
            loadCalendar(trigger);
        }

        m_Calendar.getDocument().addDocumentListener(
            new CodeBlock(this, "edited"));

        m_Calendar.getDocument().addDocumentListener(new FieldWatcher(wizard));
    }

    /**
     * The help text must always appear 'enabled', even when the
     * wizard is running and everything else is disabled.
     * @see com.alvator.ui.wizard.WizardPage#getAlwaysEnabledComponents()
     */
    protected Set<Component> getAlwaysEnabledComponents() {
        return m_AlwaysEnabled;
    }

    /**
     * @param trigger an existing, editable trigger
     */
    private void loadCalendar(Trigger trigger) {
        List<CalendarRef> calendars = trigger.getCalendarList();
        if(calendars.size() > 0) {
            // Only the first calendar is shown. performFinish writes back at most one, so any
            // other calendars are dropped.
            m_Calendar.setText(calendars.get(0).getCalendar());
        }
    }

    /**
     * @return list of calendars specified for this trigger
     */
    public List<CalendarRef> getCalendars() {
        List<CalendarRef> result = new ArrayList<CalendarRef>();
        // Empty text gives an empty list, which means the trigger has no calendar.
        if(!StringUtil.isEmpty(m_Calendar.getText())) {
            CalendarRef calRef = new CalendarRef();
            calRef.setCalendar(m_Calendar.getText());
            result.add(calRef);
        }
        return result;
    }

    /**
     * Replace the calendars associated with trigger with those in the
     * calendar list.
     * @param trigger the trigger to finalize calendars for
     */
    public void performFinish(Trigger trigger) {
        // Clearing first makes the result replace the trigger's calendars instead of adding to
        // them.
        trigger.removeAllCalendars();
        trigger.setCalendarList(getCalendars());
    }

    // UI methods
    // ----------
    /**
     * Allows the user to browse the repository for a Calendar.
     */
    public void chooseCalendar() {
        // The chooser is opened modally on the application frame.
        ElixirFrame f = Elixir.get(ElixirFrame.class);

        RepositoryChooser chooser = new RepositoryChooser(f.getFrame(),
            I18N.CHOREOGRAPHER.getString("TriggerWizard." +
            "TriggerCalendarPage.message"), m_CalendarFilter);
        chooser.setLocationRelativeTo(m_Calendar);
        f.showModal(chooser);

        // Cancelling leaves the field unchanged.
        if(chooser.isOk()) {
            FileObject fo = chooser.getSelection();
            m_Calendar.setText(fo.getPath());
        }
    }

    /**
     * When the text is manually edited, check its validity immediately.
     */
    public void edited() {
        validateCalendarPath();
    }

    /**
     * Try to validate the text field contents.
     * @return true if the field is empty or names an active calendar
     */
    private boolean validateCalendarPath() {
        boolean ok = false;
        setError(null);

        // Text made only of whitespace counts as empty, so it is valid.
        if(m_Calendar.getText().trim().length() > 0) {
            // Try to resolve the text. Mark the field if the object didn't
            // resolve
            Repository rr = Elixir.get(Repository.class);
            // A null result means the path names nothing in the repository.
            FileObject fo = rr.getFile(m_Calendar.getText());

            if(fo == null) {
                // Invalid input is shown three ways: red text, a tooltip and the page error.
                m_Calendar.setForeground(java.awt.Color.RED);

                String errMsg = I18N.CHOREOGRAPHER.getString(
                    "TriggerWizard.TriggerCalendarPage.INVALID_CALENDAR");
                m_Calendar.setToolTipText(errMsg);
                setError(errMsg);
                ok = false;
            }else if(!isCalendarActive(fo)) {
                m_Calendar.setForeground(java.awt.Color.RED);

                String errMsg = I18N.CHOREOGRAPHER.getString(
                    "TriggerWizard.TriggerCalendarPage.CALENDAR_NOT_ACTIVE");
                m_Calendar.setToolTipText(errMsg);
                setError(errMsg);
                ok = false;
            }else {
                m_Calendar.setForeground(java.awt.Color.BLACK);
                m_Calendar.setToolTipText(null);
                ok = true;
            }
        }else {
            // Empty calendar is valid (no calendar is acceptable)
            m_Calendar.setForeground(java.awt.Color.BLACK);
            m_Calendar.setToolTipText(null);
            ok = true;
        }

        // Called on every keystroke through edited(), so the wizard message stays current while
        // typing.
        m_Wizard.getContainer().updateMessage();
        return ok;
    }

    // Utility methods
    // --------------
    /**
     * @param fo the calendar to test
     * @return true if the calendar lies in one of the scheduler's file systems
     */
    private boolean isCalendarActive(FileObject fo) {
        // A calendar is active only if its file system name is in the scheduler's file system
        // list. The server config must be a RemoteServerConfig.
        String fsName = fo.getFileSystem().getName();
        RemoteServerConfig config = (RemoteServerConfig)Elixir.get(
            IServerConfig.class);
        return config.getSchedulerFileSystems().contains(fsName);
    }

    // m_CalendarFilter: hides non-Calendar items from the Calendar chooser
    private static CalendarFilter m_CalendarFilter = new CalendarFilter();
}
