/*
 * WeeklyPanel extends the daily schedule panel with seven weekday checkboxes and turns the days a
 * user ticks into the weekday field of a cron trigger. The checkbox map is created in
 * addComponents, not in the constructor, and updateContent, isPanelComplete and
 * getSelectedWeekdays all read it. updateContent ticks boxes from a parsed existing trigger,
 * isPanelComplete requires at least one ticked day, and performFinish writes the chosen days back
 * into the trigger's cron fields.
 */
package com.alvator.chore.wizard.trigger;

import com.alvator.chore.model.CronTrigger;
import com.alvator.chore.model.Trigger;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.util.CronExpression;
import com.alvator.chore.util.CronUtil;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.CodeBlock;

import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class handles the setup of a Weekly trigger panel.
 */
public class WeeklyPanel extends DailyPanel
{
	/**
     * @see java.io.Serializable
     */	
	private static final long serialVersionUID = 6954495983198446911L;
	
    /**
     * Maps the three-letter day codes "MON" to "SUN" to their checkboxes; stays null until
     * addComponents runs.
     */
    private Hashtable<String, JCheckBox> m_Checkboxes;
	/**
	 * Assigned in addComponents rather than at declaration, so it is set up alongside the
	 * checkboxes.
	 */
	private Logger m_Logger;

	public WeeklyPanel(String name, WizardPage wizard)
	{
		super(name, wizard);
	}
	
	// Change listener target for the weekday checkboxes.
	public void weekdaySelected() {}
	
	/**
	 * Calls the daily panel first so the shared time fields load, then casts the trigger type, so
	 * the trigger must hold a CronTrigger.
	 */
	public void updateContent(Trigger trigger)
	{
		super.updateContent(trigger);
		CronTrigger ct = (CronTrigger) trigger.getTriggerType();
		String triggerName = trigger.getFileObject().getName();
		try
		{
			CronUtil cron = CronUtil.parseCronTrigger(ct);
			
			// Each box is set explicitly either way, so ticks left from an earlier trigger are
			// cleared.
			for(String dayOfWeek : CronExpression.DAYS_OF_WEEK)
			{
				if(cron.isWeekdaySelected(dayOfWeek))
				{
					m_Checkboxes.get(dayOfWeek).setSelected(true);
				}
				else
				{
					m_Checkboxes.get(dayOfWeek).setSelected(false);
				}
			}
		}
		catch (ParseException e)
		{
			// On a parse failure the checkboxes keep whatever state they already had, and the
			// trigger's file name is logged for context.
			m_Logger.log(Level.WARN,"Failed to parse CRON trigger:"+triggerName,e);
		}
	}
	
	/**
	 * Runs the daily checks first, then returns true at the first ticked box; with no box ticked
	 * it sets the page error and returns false.
	 */
	public boolean isPanelComplete()
	{
		if(!super.isPanelComplete())
		{
			return false;
		}
		
    	Iterator<JCheckBox> itor = m_Checkboxes.values().iterator();
    	while(itor.hasNext())
    	{
    		if(itor.next().isSelected())
    		{
    			return true;
    		}
    	}
    	m_WizardPage.setError(I18N.CHOREOGRAPHER.getString("TriggerWizard.SchedulerOptionPage.Weekly.DAYS_REQUIRED"));
    	return false;
	}
	
	/**
	 * Sets day-of-month to "?" and months and years to "*", so the days are picked only by the
	 * weekday list.
	 */
	public void performFinish(Trigger trigger)
	{
		super.performFinish(trigger);
		CronTrigger ct = (CronTrigger) trigger.getTriggerType();
		ct.setDays("?");
		ct.setMonths("*");
		ct.setWeekdays(getSelectedWeekdays());
		ct.setYears("*");
	}
	
	/**
	 * Hashtable gives no defined key order, so with Monday and Friday ticked the result may be
	 * "MON,FRI" or "FRI,MON"; with no box ticked it returns an empty string.
	 */
	private String getSelectedWeekdays()
	{
       	StringBuffer buffer = new StringBuffer();
    	Enumeration<String> keys = m_Checkboxes.keys();
    	while(keys.hasMoreElements())
    	{
    		String dayOfWeek = keys.nextElement();
    		JCheckBox checkbox = m_Checkboxes.get(dayOfWeek);
    		if(checkbox.isSelected())
    		{
    			buffer.append(dayOfWeek);
    			buffer.append(",");
    		}
    	}
    	String result = buffer.toString();
    	// Every ticked code is followed by a comma, so the last one is trimmed, turning "MON,FRI,"
    	// into "MON,FRI".
    	if(result.endsWith(","))
    	{
    		result = result.substring(0,result.length()-1);
    	}
    	return result;
	}

	/**
	 * Runs the parent first so the daily components exist before the checkboxes are added beside
	 * them.
	 */
	protected void addComponents()
	{
		super.addComponents();
		
		m_Checkboxes = new Hashtable<String, JCheckBox>();
		m_Logger = Logger.getLogger(WeeklyPanel.class);
		
		JLabel message = SwingFactory.newLabel("message");
		message.setText(I18N.CHOREOGRAPHER.getString("TriggerWizard.SchedulerOptionPage.Weekly.MESSAGE"));

		JCheckBox monday = SwingFactory.newCheckBox("monday");
		monday.setText(I18N.CHOREOGRAPHER.getString("CalendarWizard.WeeklyPage.MONDAY"));
		m_Checkboxes.put("MON", monday);
		
		JCheckBox tuesday = SwingFactory.newCheckBox("tuesday");
		tuesday.setText(I18N.CHOREOGRAPHER.getString("CalendarWizard.WeeklyPage.TUESDAY"));
		m_Checkboxes.put("TUE", tuesday);

		JCheckBox wednesday = SwingFactory.newCheckBox("wednesday");
		wednesday.setText(I18N.CHOREOGRAPHER.getString("CalendarWizard.WeeklyPage.WEDNESDAY"));
		m_Checkboxes.put("WED", wednesday);

		JCheckBox thursday = SwingFactory.newCheckBox("thursday");
		thursday.setText(I18N.CHOREOGRAPHER.getString("CalendarWizard.WeeklyPage.THURSDAY"));
		m_Checkboxes.put("THU", thursday);

		JCheckBox friday = SwingFactory.newCheckBox("friday");
		friday.setText(I18N.CHOREOGRAPHER.getString("CalendarWizard.WeeklyPage.FRIDAY"));
		m_Checkboxes.put("FRI", friday);

		JCheckBox saturday = SwingFactory.newCheckBox("saturday");
		saturday.setText(I18N.CHOREOGRAPHER.getString("CalendarWizard.WeeklyPage.SATURDAY"));
		m_Checkboxes.put("SAT", saturday);

		JCheckBox sunday = SwingFactory.newCheckBox("sunday");
		sunday.setText(I18N.CHOREOGRAPHER.getString("CalendarWizard.WeeklyPage.SUNDAY"));
		m_Checkboxes.put("SUN", sunday);
		
		add(message);
		add(monday);
		add(tuesday);
		add(wednesday);
		add(thursday);
		add(friday);
		add(saturday);
		add(sunday);
		
		// Each checkbox gets two listeners: the FieldWatcher, which tells the wizard a field
		// changed, and a handler that calls weekdaySelected.
		FieldWatcher fw = new FieldWatcher(m_WizardPage.getWizard());
		CodeBlock checkBoxHandler = new CodeBlock(this,"weekdaySelected");
		monday.addChangeListener(fw);
		tuesday.addChangeListener(fw);
		wednesday.addChangeListener(fw);
		thursday.addChangeListener(fw);
		friday.addChangeListener(fw);
		saturday.addChangeListener(fw);
		sunday.addChangeListener(fw);
		monday.addChangeListener(checkBoxHandler);
		tuesday.addChangeListener(checkBoxHandler);
		wednesday.addChangeListener(checkBoxHandler);
		thursday.addChangeListener(checkBoxHandler);
		friday.addChangeListener(checkBoxHandler);
		saturday.addChangeListener(checkBoxHandler);
		sunday.addChangeListener(checkBoxHandler);
	}

	/**
	 * Monday to Thursday form the first row under the daily panel's "hours" field, and Friday to
	 * Sunday sit under the first three boxes.
	 */
	protected void layoutComponents()
	{
		super.layoutComponents();
		
        m_Layout.alignBelow("message",  "fire-time",     30);
        
		m_Layout.alignBelow("monday",  "hours",     50);
		m_Layout.putRight("tuesday", "monday", true, 20);
		m_Layout.putRight("wednesday", "tuesday", true, 20);
		m_Layout.putRight("thursday", "wednesday", true, 20);
		
		m_Layout.alignBelow("friday", "monday", 10);
		m_Layout.alignBelow("saturday", "tuesday", 10);
		m_Layout.alignBelow("sunday", "wednesday", 10);
	}
}
