/*
 * Edits a once-a-day schedule as three spinners for hour, minute and second. updateContent fills
 * the spinners from an existing cron-style trigger, and each spinner edit re-validates that
 * spinner's text and reports failures to the wizard page. performFinish replaces the trigger's
 * type with a new CronTrigger whose date fields are all wildcards. addComponents must create the
 * spinners and labels before any other method touches those fields.
 */
package com.alvator.chore.wizard.trigger;

import com.alvator.chore.model.CronTrigger;
import com.alvator.chore.model.Trigger;
import com.alvator.chore.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.CodeBlock;

import java.awt.Dimension;
import java.text.ParseException;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;

public class DailyPanel extends SchedulePanel {
  private static final long serialVersionUID = -3405589953660815157L;

  public DailyPanel(String name,WizardPage wizard) {
    super(name,wizard);
  }

  public void     hourEdited() {
    validateTimeStamp(m_Hours);
  }

  public void     minuteEdited() {
    validateTimeStamp(m_Minutes);
  }

  public void     secondEdited() {
    validateTimeStamp(m_Seconds);
  }

  @Override
  public void     updateContent(Trigger trigger) {
    CronTrigger    ct = (CronTrigger) trigger.getTriggerType();
    String         tN = trigger.getFileObject().getName();

    updateField(ct.getHours(),   m_Hours,   tN, m_HoursLabel.getText());
    updateField(ct.getMinutes(), m_Minutes, tN, m_MinutesLabel.getText());
    String        sVal = ct.getSeconds();
    // A missing seconds value is treated as 0 rather than logged as invalid, unlike a missing hour
    // or minute.
    if (sVal == null) sVal = "0";
    updateField(sVal,            m_Seconds, tN, m_SecondsLabel.getText());
  }

  @Override
  public boolean  isPanelComplete() {
    // The && chain stops at the first spinner whose text fails to commit, so each check sets at
    // most one INVALID_TIME error.
    return validateTimeStamp(m_Hours) &&
           validateTimeStamp(m_Minutes) && validateTimeStamp(m_Seconds);
  }

  @Override
  public void     performFinish(Trigger trigger) {
    CronTrigger    ct = new CronTrigger();
    trigger.setTriggerType(ct);
    ct.setSeconds(String.valueOf(m_Seconds.getValue()));
    ct.setMinutes(String.valueOf(m_Minutes.getValue()));
    ct.setHours(  String.valueOf(m_Hours.getValue()));
    // Only the time fields vary: day, month and year are matched with "*" and the weekday is left
    // as "?". The trigger therefore fires once each day at the chosen time, so spinner values 7,
    // 30 and 0 give 07:30:00.
    ct.setDays("*");
    ct.setMonths("*");
    ct.setWeekdays("?");
    ct.setYears("*");
  }

  @Override
  protected void  addComponents() {
    m_Hours   = SwingFactory.newSpinner("hours",   range( 0, 23));
    m_Minutes = SwingFactory.newSpinner("minutes", range( 0, 59));
    m_Seconds = SwingFactory.newSpinner("seconds", range( 0, 59));
    // One Dimension, the hours spinner's preferred size widened by 15 pixels, is applied to all
    // three spinners so they render at the same width.
    Dimension      dim = m_Hours.getPreferredSize();
    dim.width += 15;
    m_Hours.setPreferredSize(dim);
    m_Minutes.setPreferredSize(dim);
    m_Seconds.setPreferredSize(dim);

    m_FireTime      = SwingFactory.newLabel("fire-time");
    m_HoursLabel    = SwingFactory.newLabel("hours-label");
    m_MinutesLabel  = SwingFactory.newLabel("minutes-label");
    m_SecondsLabel  = SwingFactory.newLabel("seconds-label");
    add(m_FireTime);
    add(m_HoursLabel); add(m_Hours);
    add(m_MinutesLabel); add(m_Minutes);
    add(m_SecondsLabel); add(m_Seconds);

    FieldWatcher   fw = new FieldWatcher(m_WizardPage.getWizard());
    m_Hours.addChangeListener(fw);
    m_Minutes.addChangeListener(fw);
    m_Seconds.addChangeListener(fw);

    // Each listener is given this panel and the name of a public method, so renaming hourEdited,
    // minuteEdited or secondEdited means changing these strings too.
    m_Hours.addChangeListener(new CodeBlock(this,"hourEdited"));
    m_Minutes.addChangeListener(new CodeBlock(this,"minuteEdited"));
    m_Seconds.addChangeListener(new CodeBlock(this,"secondEdited"));

    I18N.CHOREOGRAPHER_MAP.injectComponents(
        "TriggerWizard.SchedulerOptionPage.Daily.",this);
  }

  @Override
  protected void  layoutComponents() {
    m_Layout.stickTop("fire-time", 30);
    m_Layout.stickLeft("fire-time", 20);
    m_Layout.putRight("hours","fire-time",true,10);
    m_Layout.putRight("minutes","hours",true,10);
    m_Layout.putRight("seconds","minutes",true,10);
    m_Layout.alignAbove("hours-label","hours",-5);
    m_Layout.alignAbove("minutes-label","minutes",-5);
    m_Layout.alignAbove("seconds-label","seconds",-5);
  }

  /**
   * Every spinner starts at 0 and steps by 1 within the inclusive bounds start and stop.
   */
  private SpinnerModel  range(int start, int stop) {
    return (new SpinnerNumberModel(0,start,stop,1));
  }

  private void    updateField(String value, JSpinner field,
                              String triggerName, String fieldName) {
    if (value != null) {
      try {
        field.setValue(Integer.parseInt(value));
      } catch (NumberFormatException x) {
        m_Logger.warn("The trigger '"+triggerName+"' is invalid." +x.getMessage());
      }
    } else {
      m_Logger.warn("The trigger '"+triggerName+"' is invalid."+
                    fieldName+" field is not set.");
    }
  }

  /**
   * commitEdit parses the text typed into the spinner's editor, and a ParseException means that
   * text could not be taken into the model. In that case the page gets the INVALID_TIME error. A
   * successful commit clears no earlier error here.
   */
  private boolean validateTimeStamp(JSpinner field) {
    boolean   ok = true;
    try {
      field.commitEdit();
    } catch (ParseException x) {
      ok = false;
      m_WizardPage.setError(I18N.CHOREOGRAPHER.getString(
          "TriggerWizard.SchedulerOptionPage.Daily.INVALID_TIME"));
    }
    return(ok);
  }

  private static final Logger m_Logger =
    Logger.getLogger(DailyPanel.class);

  protected JSpinner    m_Hours;
  protected JSpinner    m_Minutes;
  protected JSpinner    m_Seconds;
  protected JLabel      m_FireTime;
  protected JLabel      m_HoursLabel;
  protected JLabel      m_MinutesLabel;
  protected JLabel      m_SecondsLabel;
}
