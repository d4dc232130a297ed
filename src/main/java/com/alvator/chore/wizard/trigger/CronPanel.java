package com.alvator.chore.wizard.trigger;

import com.alvator.chore.model.CronTrigger;
import com.alvator.chore.model.Trigger;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.ui.cron.CronEditorDialog;
import com.alvator.chore.ui.cron.CronPreviewPanel;
import com.alvator.chore.util.CronExpression;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.CodeBlock;

import java.awt.Color;
import java.awt.Dimension;
import java.text.ParseException;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class CronPanel extends SchedulePanel
{
    private static final long serialVersionUID = 8218685048818383926L;

    /**
     * Creates an instance of {@code CronPanel}.
     */
    public CronPanel(String name, WizardPage wizard)
    {
        super(name, wizard);
    }

    /**
     * Updates content of each component of this panel using information from the source
     * 
     * @param trigger
     *            the trigger source.
     */
    public void updateContent(Trigger trigger)
    {
        CronTrigger ct = (CronTrigger) trigger.getTriggerType();

        // A missing seconds field becomes "0". For example, minutes "30", hours "8", days "*",
        // months "*" and weekdays "?" give "0 30 8 * * ?". Years are appended only when set.
        String secondField = ct.getSeconds();
        if (secondField == null)
        {
            secondField = "0";
        }

        String cronString = secondField + " " + ct.getMinutes() + " " + ct.getHours() + " " + ct.getDays()
                            + " " + ct.getMonths() + " " + ct.getWeekdays();

        if (ct.getYears() != null)
        {
            cronString = cronString + " " + ct.getYears();
        }

        // remove the listener since we want silent update because it is not caused by user editing
        m_CronField.getDocument().removeDocumentListener(m_CronEditCallBack);
        m_CronField.setText(cronString);
        m_CronField.getDocument().addDocumentListener(m_CronEditCallBack);

        m_PreviewPanel.setCronString(cronString);

        // Called for its side effects: it recolours the field and sets the page error. The result
        // is not needed here.
        isPanelComplete();
    }

    private boolean validateCronString()
    {
        // An empty field fails without changing its colour.
        if (m_CronField.getText().trim().length() == 0)
        {
            return false;
        }

        try
        {
            new CronExpression(m_CronField.getText().trim());
            m_CronField.setForeground(Color.BLACK);
            return true;
        }
        catch (ParseException e)
        {
            m_CronField.setForeground(Color.RED);
            return false;
        }
    }

    /**
     * Returns true if user has entered a valid CRON expression.
     * 
     * @return true if user has entered a valid CRON expression.
     */
    public boolean isPanelComplete()
    {
        if (!validateCronString())
        {
            m_WizardPage.setError(I18N.CHOREOGRAPHER.getString("TriggerWizard.SchedulerOptionPage.Cron.INALID_CRON"));
            return false;
        }
        return true;
    }

    /**
     * Called by the option page showing this {@code CronPanel} to add all components to itself once the page is set.
     */
    protected void addComponents()
    {
        JLabel cronLabel = SwingFactory.newLabel("cron-label");
        m_CronField = SwingFactory.newTextField("cron");
        // Fixed width of 220 pixels; the height follows the field's own preferred height.
        m_CronField.setPreferredSize(new Dimension(220, m_CronField.getPreferredScrollableViewportSize().height));

        JButton cronButton = SwingFactory.newButton("cron-button");
        cronButton.addActionListener(new CodeBlock(this, "editCron"));

        m_PreviewPanel = new CronPreviewPanel("preview-panel", false);

        add(cronLabel);
        add(m_CronField);
        add(cronButton);
        add(m_PreviewPanel);

        // Must follow the add calls so the named components get their localized texts.
        I18N.CHOREOGRAPHER_MAP.injectComponents("TriggerWizard.SchedulerOptionPage.Cron.", this);

        cronButton.setPreferredSize(new Dimension(cronButton.getPreferredSize().width, 20));

        FieldWatcher fw = new FieldWatcher(m_WizardPage.getWizard());

        m_CronField.getDocument().addDocumentListener(fw);

        // Kept in a field so updateContent can detach and reattach this same listener. The
        // FieldWatcher stays attached throughout.
        m_CronEditCallBack = new CodeBlock(this, "cronEdited");
        m_CronField.getDocument().addDocumentListener(m_CronEditCallBack);
    }

    /**
     * Called by the option page showing this {@code CronPanel} to layout all components of this panel once all
     * components are added.
     */
    protected void layoutComponents()
    {
        m_Layout.stickTop("cron-label", 20);
        m_Layout.stickLeft("cron-label", 20);
        m_Layout.putRight("cron", "cron-label", true, 10);
        m_Layout.putRight("cron-button", "cron", true, 10);
        m_Layout.alignBelow("preview-panel", "cron-label", 20);
        m_Layout.alignRight("preview-panel", "cron-button");
    }

    public void editCron()
    {
        CronEditorDialog dialog = new CronEditorDialog(this, m_CronField.getText());
        dialog.showDialog();

        String newValue = dialog.getSelectedValue();
        // A null result leaves the field unchanged. A new value fires cronEdited, which refreshes
        // the preview.
        if (newValue != null)
        {
            m_CronField.setText(newValue);
        }
    }

    public void cronEdited()
    {
        m_PreviewPanel.setCronString(m_CronField.getText());
    }

    /**
     * Changes specified trigger using information entered by user.
     * 
     * @param trigger
     *            the trigger to be changed.
     */
    public void performFinish(Trigger trigger)
    {
        CronTrigger ct = new CronTrigger();
        trigger.setTriggerType(ct);

        // Expects six or seven space-separated fields in the order seconds, minutes, hours, days,
        // months, weekdays, years. Fewer than six throws NoSuchElementException, so this relies on
        // the field having been validated. Fields after the seventh are ignored, and repeated
        // spaces count as one.
        StringTokenizer st = new StringTokenizer(m_CronField.getText(), " ");
        ct.setSeconds(st.nextToken());
        ct.setMinutes(st.nextToken());
        ct.setHours(st.nextToken());
        ct.setDays(st.nextToken());
        ct.setMonths(st.nextToken());
        ct.setWeekdays(st.nextToken());
        if (st.hasMoreTokens())
        {
            ct.setYears(st.nextToken());
        }
    }

    private JTextField m_CronField;
    private CodeBlock m_CronEditCallBack;
    private CronPreviewPanel m_PreviewPanel;
}
