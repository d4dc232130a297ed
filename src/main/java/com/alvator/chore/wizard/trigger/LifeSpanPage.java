/*
 * Wizard page for an optional start and stop time that bound when a trigger is active. setWizard
 * builds and lays out the two timestamp fields, then loads the current trigger's dates into them.
 * performFinish writes the chosen dates back onto whichever trigger type the trigger holds. The
 * page always reports itself complete, so it never blocks navigation.
 */
package com.alvator.chore.wizard.trigger;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.chore.model.CronTrigger;
import com.alvator.chore.model.TimedTrigger;
import com.alvator.chore.model.Timestamp;
import com.alvator.chore.model.Trigger;
import com.alvator.chore.model.TriggerType;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.wizard.TimeStampField;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import java.util.Date;

import javax.swing.BorderFactory;

public class LifeSpanPage extends RelativeLayoutWizardPage {

  public LifeSpanPage() {
    super(NAME, "TriggerWizard.TriggerCalendarPage");
    I18N.CHOREOGRAPHER_MAP.injectObject(null, this, NAME);
  }

  @Override
  public void setWizard(IWizard wizard) {
    // The components are built here rather than in the constructor because loadTrigger needs the
    // wizard to reach the trigger being edited.
    super.setWizard(wizard);

    m_Component.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    m_Start = new TimeStampField("start", true);
    m_Start.setLabelForCheckBox(I18N.CHOREOGRAPHER.getString("TriggerWizard.LifeSpanPage.StartTime.Now"));
    m_Stop = new TimeStampField("stop", true);
    m_Stop.setLabelForCheckBox(I18N.CHOREOGRAPHER.getString("TriggerWizard.LifeSpanPage.StopTime.Never"));
    m_Component.add(SwingFactory.newLabel("start-label"));
    m_Component.add(SwingFactory.newLabel("stop-label"));
    m_Component.add(m_Start);
    m_Component.add(m_Stop);
    m_Layout.stickLeft("start-label");
    m_Layout.stickTop("start-label");
    m_Layout.stickLeft("start", 60);
    m_Layout.putBelow("start", "start-label", 20);
    m_Layout.alignBelow("stop-label", "start-label", 70);
    m_Layout.stickLeft("stop", 60);
    m_Layout.putBelow("stop", "stop-label", 20);
    I18N.CHOREOGRAPHER_MAP.injectComponents("TriggerWizard.LifeSpanPage.", m_Component);

    loadTrigger();
  }

  public boolean canFlipToNextPage() {
    return (isPageComplete());
  }

  public boolean isPageComplete() {
    return(true);
  }

  public void performFinish(Trigger trigger) {
    // Dates go onto the type object the trigger holds at this moment. The schedule panels'
    // performFinish installs a new type object, so this must run after them or the dates are lost.
    // A null date leaves that type's start or stop as it was.
    TriggerType   t = trigger.getTriggerType();
    if (t instanceof TimedTrigger) {
      TimedTrigger    tt = (TimedTrigger) t;
      Date          startDate = m_Start.getDate();
      if (startDate != null)
        tt.setStart(new Timestamp(startDate));
      Date          stopDate = m_Stop.getDate();
      if (stopDate != null)
        tt.setStop(new Timestamp(stopDate));
    } else {
      CronTrigger   ct = (CronTrigger) t;
      Date          startDate = m_Start.getDate();
      if (startDate != null)
        ct.setStart(new Timestamp(startDate));
      Date          stopDate = m_Stop.getDate();
      if (stopDate != null)
        ct.setStop(new Timestamp(stopDate));
    }
  }

  private void  loadTrigger() {
    // Requires the wizard to be a TriggerWizard. If there is no trigger yet, both fields are
    // cleared.
    TriggerWizard   wiz = (TriggerWizard) m_Wizard;
    Trigger         t = wiz.getTrigger();

    if (t != null) {
      // Any type that is not a TimedTrigger is treated as a CronTrigger.
      if (t.getTriggerType() instanceof TimedTrigger) {
        TimedTrigger  type = (TimedTrigger) t.getTriggerType();
        m_Start.setDate(type.getStart());
        m_Stop.setDate(type.getStop());
      } else {
        CronTrigger   type = (CronTrigger) t.getTriggerType();
        m_Start.setDate(type.getStart());
        m_Stop.setDate(type.getStop());
      }
    } else {
      m_Start.setDate((Date) null);
      m_Stop.setDate((Date) null);
    }
  }

  public static final String      NAME =
    "TriggerWizard.LifeSpanPage";

  private TimeStampField          m_Start;
  private TimeStampField          m_Stop;
}
