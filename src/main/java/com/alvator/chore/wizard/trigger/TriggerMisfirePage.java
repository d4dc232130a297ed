package com.alvator.chore.wizard.trigger;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chore.model.CronTrigger;
import com.alvator.chore.model.TimedTrigger;
import com.alvator.chore.model.Trigger;
import com.alvator.chore.model.TriggerType;
import com.alvator.chore.ui.I18N;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;

/**
 * This class provides a wizard page for user to select the misfire instruction 
 * for a trigger. This class handles both Timed Trigger and Cron Trigger. 
 * 
 */
public class TriggerMisfirePage extends WizardPage
{
    /** The WizardPage name. */
    public static final String NAME = "TriggerWizard.TriggerMisfirePage";

    private JLabel m_ActionLabel;
    private JLabel m_RepeatLabel;
    private JRadioButton m_DoNothing;
    private JRadioButton m_FireNow;
    private JRadioButton m_AdjustRepeatCount;
    private JRadioButton m_DontAdjustRepeatCount;

    private SchedulerOptionPage m_SchedulePage;

    /**
     * Constructor to set the wizard page name.
     */
    public TriggerMisfirePage()
    {
        // The page is built here with all controls; setWizard later lays them out and picks which
        // options show.
        super(NAME, "Security");

        createComponents();

        I18N.CHOREOGRAPHER_MAP.injectObject(null, this, NAME);
    }

    /**
     * Set the scheduler option page.
     * 
     * @param schedulePage
     */
    public void setScheduleOptionPage(SchedulerOptionPage schedulePage)
    {
        m_SchedulePage = schedulePage;
    }

    /**
     * This method is called when this page is added to a wizard.
     * 
     * @param wizard 
     *            The wizard object.
     */
    public void setWizard(IWizard wizard)
    {
        // Everything below needs m_SchedulePage, so setScheduleOptionPage must run before this.
        // TriggerWizard.buildPages links the pages before calling setWizard.
        super.setWizard(wizard);

        setupUI();
        
        // If this is a cron trigger, do not show the repeat count option
        if (m_SchedulePage.isCronTrigger())
        {
            hideRepeatCountOption();
        }
        else
        {
            showRepeatCountOption();
        }

        // If it is an edit operation, then initialize the misfire option of this page.
        Trigger trigger = ((TriggerWizard)wizard).getTrigger();
        if (trigger != null)
        {
            loadMisfireInstruction(trigger);
        }
    }

    /**
     * Setup the UI.
     */
    public void setupUI()
    {
        // The on-screen order comes from the alignBelow chain, not from the add order: fire-now is
        // placed above do-nothing. The strings here must match the names set in createComponents.
        ArchLayout pageLayout = new ArchLayout();
        m_Component.setLayout(pageLayout);
        m_Component.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        m_Component.add(m_ActionLabel);
        m_Component.add(m_DoNothing);
        m_Component.add(m_FireNow);
        m_Component.add(m_RepeatLabel);
        m_Component.add(m_AdjustRepeatCount);
        m_Component.add(m_DontAdjustRepeatCount);

        pageLayout.stickLeft("action-label", 20);
        pageLayout.stickTop("action-label", 10);
        pageLayout.alignBelow("fire-now", "action-label", 10);
        pageLayout.alignBelow("do-nothing", "fire-now", 10);
        pageLayout.alignBelow("repeat-label", "do-nothing", 10);
        pageLayout.alignBelow("adjust-repeat-count", "repeat-label", 10);
        pageLayout.alignBelow("dont-adjust-repeat-count", "adjust-repeat-count", 10);

        I18N.CHOREOGRAPHER_MAP.injectComponents(NAME + ".", m_Component);
    }

    /**
     * Hide the repeat count option.
     */
    public void hideRepeatCountOption()
    {
        // Used for cron triggers, which have no repeat count. saveCronTrigger never reads these
        // buttons, so their hidden state does not matter.
        m_RepeatLabel.setVisible(false);
        m_AdjustRepeatCount.setVisible(false);
        m_DontAdjustRepeatCount.setVisible(false);
    }

    /**
     * Show the repeat count option.
     */
    public void showRepeatCountOption()
    {
        m_RepeatLabel.setVisible(true);
        m_AdjustRepeatCount.setVisible(true);
        m_DontAdjustRepeatCount.setVisible(true);
    }

    /**
     * Create all the UI components.
     */
    private void createComponents()
    {
        m_DoNothing = new JRadioButton();
        m_DoNothing.setName("do-nothing");
        m_FireNow = new JRadioButton();
        m_FireNow.setName("fire-now");
        m_AdjustRepeatCount = new JRadioButton();
        m_AdjustRepeatCount.setName("adjust-repeat-count");
        m_DontAdjustRepeatCount = new JRadioButton();
        m_DontAdjustRepeatCount.setName("dont-adjust-repeat-count");

        // Two separate groups, so one action and one repeat choice are always selected together.
        // saveSimpleTrigger relies on exactly one of each.
        ButtonGroup simpleActionGroup = new ButtonGroup();
        simpleActionGroup.add(m_DoNothing);
        simpleActionGroup.add(m_FireNow);
        m_DoNothing.setSelected(true);      // Default setting
        ButtonGroup repeatGroup = new ButtonGroup();
        repeatGroup.add(m_AdjustRepeatCount);
        repeatGroup.add(m_DontAdjustRepeatCount);
        m_AdjustRepeatCount.setSelected(true);      // Default setting

        m_ActionLabel = new JLabel();
        m_ActionLabel.setName("action-label");
        m_RepeatLabel = new JLabel();
        m_RepeatLabel.setName("repeat-label");
    }

    /**
     * @see com.alvator.ui.wizard.WizardPage#isPageComplete()
     */
    public boolean isPageComplete()
    {
        return true;
    }

    /**
     * This method loads the misfire instruction from the existing trigger.
     * 
     * @param trigger
     *        The trigger object.
     */
    private void loadMisfireInstruction(Trigger trigger)
    {
        TriggerType type = trigger.getTriggerType();

        // Any trigger type that is not a TimedTrigger is cast to CronTrigger. The cast picks which
        // overload below runs.
        if (type instanceof TimedTrigger)
        {
            loadMisfireInstruction((TimedTrigger)type);
        }
        else
        {
            loadMisfireInstruction((CronTrigger)type);
        }
    }

    /**
     * This method loads the misfire instruction from an existing cron trigger.
     * 
     * @param cron
     *        The trigger object.
     */
    private void loadMisfireInstruction(CronTrigger cron)
    {
        int instruction = cron.getMisfireInstruction();
        // Only 6 maps to fire-now. Any other value, including 5 which saveCronTrigger writes,
        // loads as do-nothing.
        if (instruction == 6)
        {
            // fire_once_now
            m_FireNow.setSelected(true);
        }
        else
        {
            m_DoNothing.setSelected(true);
        }
    }

    /**
     * This method loads the misfire instruction from an existing non-cron trigger.
     * 
     * @param tt
     *        The trigger object.
     */
    private void loadMisfireInstruction(TimedTrigger tt)
    {
        int instruction = tt.getMisfireInstruction();
        // These four values must stay the inverse of the mapping in saveSimpleTrigger, so that an
        // edit with no changes saves the same instruction.
        if (instruction == 3)
        {
            m_DoNothing.setSelected(true);
            m_DontAdjustRepeatCount.setSelected(true);
        }
        else if (instruction == 4)
        {
            m_DoNothing.setSelected(true);
            m_AdjustRepeatCount.setSelected(true);
        }
        else if (instruction == 1)
        {
            m_FireNow.setSelected(true);
            m_DontAdjustRepeatCount.setSelected(true);
        }
        else if (instruction == 2)
        {
            m_FireNow.setSelected(true);
            m_AdjustRepeatCount.setSelected(true);
        }
        else
        {
            // !!!should never hit this case.
            m_Log.warn("Unsupported misfire instruction type '" + instruction + "'.");
            // An unknown value falls back to the same defaults as a new trigger. Finishing the
            // wizard then replaces it with one of the four supported values.
            m_DoNothing.setSelected(true);
            m_AdjustRepeatCount.setSelected(true);
        }
    }

    /**
     * This method is called when the wizard is finished.
     * 
     * @param newTrigger 
     *            The trigger object to save the information.
     */
    public void performFinish(Trigger newTrigger)
    {
        // The type chosen on the schedule page at finish time decides the save path, not the type
        // of the trigger that was loaded. The cast in each save method needs newTrigger to already
        // have the matching type. TriggerWizard.performFinish runs the schedule page before this
        // one.
        if (m_SchedulePage.isCronTrigger())
        {
            saveCronTrigger(newTrigger);
        }
        else
        {
            saveSimpleTrigger(newTrigger);
        }
    }

    /**
     * Save the cron trigger.
     * 
     * @param newTrigger
     */
    private void saveCronTrigger(Trigger newTrigger)
    {
        boolean fireNow = m_FireNow.isSelected();
        int instruction = -1;
        if (fireNow)
        {
            // fire_once_now
            instruction = 6;
        }
        else
        {
            // do_nothing
            instruction = 5;
        }

        CronTrigger cron = (CronTrigger)newTrigger.getTriggerType();
        cron.setMisfireInstruction(instruction);
    }

    /**
     * Save the simple trigger.
     * 
     * @param newTrigger
     */
    private void saveSimpleTrigger(Trigger newTrigger)
    {
        boolean fireNow = m_FireNow.isSelected();
        boolean adjustRepeatCount = m_AdjustRepeatCount.isSelected();
        int instruction = -1;
        // The four conditions cover every combination and never overlap, so -1 is always replaced.
        if (fireNow && adjustRepeatCount)
        {
            // fire_once_now & adjust_repeat_count
            instruction = 2;
        }
        if (fireNow && !adjustRepeatCount)
        {
            // fire_once_now & dont_adjust_repeat_count
            instruction = 1;
        }
        if (!fireNow && adjustRepeatCount)
        {
            // repeat_count_reached_will_do_nothing & adjust_repeat_count
            instruction = 4;
        }
        if (!fireNow && !adjustRepeatCount)
        {
            // repeat_count_reached_will_do_nothing & dont_adjust_repeat_count
            instruction = 3;
        }

        TimedTrigger tt = (TimedTrigger)newTrigger.getTriggerType();
        tt.setMisfireInstruction(instruction);
    }

    private static final Logger m_Log = Logger.getLogger(TriggerMisfirePage.class);
}
