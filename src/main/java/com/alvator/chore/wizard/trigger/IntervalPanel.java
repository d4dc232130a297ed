/*
 * Edits a fixed-interval schedule: a positive interval with a unit of days, hours, minutes or
 * seconds, plus either a positive repeat count or repeat forever. updateContent loads these values
 * from an existing TimedTrigger. Document and item listeners re-run the matching validation on
 * each edit and report failures to the wizard page. performFinish replaces the trigger's type with
 * a new TimedTrigger built from the fields, and a null repeat count stands for forever in both
 * directions.
 */
package com.alvator.chore.wizard.trigger;

import com.alvator.chore.model.TimedTrigger;
import com.alvator.chore.model.Trigger;
import com.alvator.chore.ui.I18N;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.ui.NonNegativeIntegerDocument;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.CodeBlock;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class IntervalPanel extends SchedulePanel {
  private static final long serialVersionUID = 6239672187363502152L;

  public IntervalPanel(String name,WizardPage wizard) {
    super(name,wizard);
  }

  @Override
  public void       updateContent(Trigger trigger) {
    // Expects the trigger to already hold a TimedTrigger. A null interval or unit leaves the
    // matching field as it was.
    TimedTrigger    tt = (TimedTrigger) trigger.getTriggerType();
    if (tt.getInterval() != null)
      m_Interval.setText(tt.getInterval());
    if (tt.getIntervalUnits() != null)
      m_IntervalUnits.setSelectedId(tt.getIntervalUnits());

    Integer       repeatCount = tt.getRepeatCount();
    // Sets the repeat field's enablement directly, matching what checkRepeatCountEnabled does when
    // the checkbox changes.
    if (repeatCount == null) {
      m_Forever.setSelected(true);
      m_Repeat.setEnabled(false);
    } else {
      m_Forever.setSelected(false);
      m_Repeat.setEnabled(true);
      m_Repeat.setText(String.valueOf(repeatCount));
    }
  }

  public void       intervalEdited() {
    validateInterval();
  }

  public void       foreverEdited() {
    checkRepeatCountEnabled();
  }

  public void       repeatCountEdited() {
    validateRepeatCount();
  }

  @Override
  public boolean    isPanelComplete() {
    // The interval is checked first, so its error message wins. When forever is ticked, the repeat
    // field is not checked at all.
    if (!validateInterval())
      return(false);

    if (m_Forever.isSelected())
      return(true);

    return(validateRepeatCount());
  }

  @Override
  public void     performFinish(Trigger trigger) {
    TimedTrigger    tt = new TimedTrigger();
    trigger.setTriggerType(tt);
    tt.setInterval(m_Interval.getText());
    tt.setIntervalUnits(m_IntervalUnits.getSelectedId());
    if (m_Forever.isSelected()) {
      tt.setRepeatCount(null);
    } else {
      // Parses the repeat text with no guard, so this relies on isPanelComplete having accepted
      // it; empty text would throw NumberFormatException here.
      tt.setRepeatCount(new Integer(m_Repeat.getText()));
    }
  }

  @Override
  protected void  addComponents() {
    m_Interval = SwingFactory.newTextField("interval",20);
    m_Interval.setDocument(new NonNegativeIntegerDocument());
    I18NName[]       model =
      I18NComboBox.buildModel(UNITS,I18N.CHOREOGRAPHER,UNITS_KEYS);
    m_IntervalUnits = SwingFactory.newI18NComboBox("interval-units",model);

    m_Repeat = SwingFactory.newTextField("repeat",20);
    m_Repeat.setDocument(new NonNegativeIntegerDocument());
    m_Forever = SwingFactory.newCheckBox("repeat-forever");

    add(SwingFactory.newLabel("interval-label"));
    add(m_Interval);
    add(m_IntervalUnits);

    add(SwingFactory.newLabel("repeat-label"));
    add(m_Repeat);
    add(m_Forever);

    I18N.CHOREOGRAPHER_MAP.injectComponents(
        "TriggerWizard.SchedulerOptionPage.Interval.",this);

    FieldWatcher    fw = new FieldWatcher(m_WizardPage.getWizard());
    // The listeners are attached only after setDocument, so they sit on the document each field
    // actually uses. Attaching them earlier would leave them on the replaced default document.
    m_Interval.getDocument().addDocumentListener(fw);
    m_Interval.getDocument().addDocumentListener(
        new CodeBlock(this,"intervalEdited"));
    m_Repeat.getDocument().addDocumentListener(fw);
    m_Repeat.getDocument().addDocumentListener(
        new CodeBlock(this,"repeatCountEdited"));
    m_Forever.addItemListener(fw);
    m_Forever.addItemListener(new CodeBlock(this,"foreverEdited"));
  }

  @Override
  protected void  layoutComponents() {
    m_Layout.stickTop("interval", 20);
    // The interval field is placed to the right of both labels, and the repeat field is aligned
    // below it, so the two text fields share a left edge.
    m_Layout.putRight("interval","interval-label,repeat-label", 8);
    m_Layout.stickLeft("interval-label", 4);
    m_Layout.vCenter("interval-label", "interval");

    m_Layout.putRight("interval-units", "interval", 5);
    m_Layout.vCenter("interval-units", "interval");

    m_Layout.alignBelow("repeat", "interval", 15);

    m_Layout.vCenter("repeat-label", "repeat");
    m_Layout.stickLeft("repeat-label", 4);
    m_Layout.putRight("repeat-forever", "repeat", 5);
    m_Layout.vCenter("repeat-forever", "repeat");    
  }
  
  private void  checkRepeatCountEnabled() {
    m_Repeat.setEnabled(!m_Forever.isSelected());
  }

  private boolean validateRepeatCount() {
    // A disabled repeat field means forever is selected, which needs no count.
    if (!m_Repeat.isEnabled())
      return(true);

    boolean    ok = true;

    String      repeat = m_Repeat.getText();
    // Blank text gives REPEAT_REQUIRED. "0" gives POSITIVE_REPEAT_REQUIRED, and so does text too
    // large for an int, such as "3000000000", which makes parseInt throw.
    if (repeat.trim().length() > 0) {
      try {
        if (Integer.parseInt(repeat) <= 0) {
          m_WizardPage.setError(I18N.CHOREOGRAPHER.getString(
              "TriggerWizard.SchedulerOptionPage.Interval.POSITIVE_REPEAT_REQUIRED"));
          ok = false;
        }
      } catch (NumberFormatException x) {
        m_WizardPage.setError(I18N.CHOREOGRAPHER.getString(
            "TriggerWizard.SchedulerOptionPage.Interval.POSITIVE_REPEAT_REQUIRED"));
        ok = false;
      }
    } else {
      m_WizardPage.setError(I18N.CHOREOGRAPHER.getString(
          "TriggerWizard.SchedulerOptionPage.Interval.REPEAT_REQUIRED"));
      ok = false;
    }

    return(ok);
  }

  private boolean validateInterval() {
    boolean    ok = true;
    
    String      interval = m_Interval.getText();
    // Same three outcomes as validateRepeatCount, using the interval keys: blank text gives
    // INTERVAL_REQUIRED, and zero or an unparsable number gives POSITIVE_INTERVAL_REQUIRED. Text
    // with leading or trailing spaces passes the trim check but then fails parseInt.
    if (interval.trim().length() > 0) {
      try {
        if (Integer.parseInt(interval) <= 0) {
          m_WizardPage.setError(I18N.CHOREOGRAPHER.getString(
              "TriggerWizard.SchedulerOptionPage.Interval.POSITIVE_INTERVAL_REQUIRED"));
          ok = false;
        }
      } catch (NumberFormatException x) {
        m_WizardPage.setError(I18N.CHOREOGRAPHER.getString(
            "TriggerWizard.SchedulerOptionPage.Interval.POSITIVE_INTERVAL_REQUIRED"));
        ok = false;
      }
    } else {
      m_WizardPage.setError(I18N.CHOREOGRAPHER.getString(
          "TriggerWizard.SchedulerOptionPage.Interval.INTERVAL_REQUIRED"));
      ok = false;
    }

    return(ok);
  }

  /**
   * Must keep the same length and order as UNITS_KEYS.
   */
  private static final String[]     UNITS = {
    "days", "hours", "minutes", "seconds"
  };
  private static final String[]     UNITS_KEYS = {
    "TriggerWizard.SchedulerOptionPage.Interval.INTERVAL_UNIT_DAYS",
    "TriggerWizard.SchedulerOptionPage.Interval.INTERVAL_UNIT_HOURS",
    "TriggerWizard.SchedulerOptionPage.Interval.INTERVAL_UNIT_MINUTES",
    "TriggerWizard.SchedulerOptionPage.Interval.INTERVAL_UNIT_SECONDS",
  };

  private JTextField      m_Interval;
  private I18NComboBox    m_IntervalUnits;
  private JTextField      m_Repeat;
  private JCheckBox       m_Forever;
}
