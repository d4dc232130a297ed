/*
 * Builds the monthly part of a trigger wizard's schedule editor. To the inherited daily controls
 * it adds a months field and three mutually exclusive ways to pick days: a days-of-month list, an
 * nth or last named weekday, or the first or last DAY or WEEKDAY. updateContent reads a
 * CronTrigger's months, days and weekdays fields into these controls, isPanelComplete validates
 * them, and performFinish writes them back with "?" in whichever day field is unused.
 * addComponents creates every control and the logger, so it must run before the other methods;
 * layoutComponents then places the controls by component name. Two popup dialogs let the user pick
 * months or days from a grid and turn the choice back into a compact list of values and ranges.
 */
package com.alvator.chore.wizard.trigger;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chore.model.CronTrigger;
import com.alvator.chore.model.Trigger;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.util.CronExpression;
import com.alvator.chore.util.CronUtil;
import com.alvator.i18n.I18NComboBox;
import com.alvator.ui.ItemSelectionPanel;
import com.alvator.ui.PopupDialogTemplate;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.util.Pair;
import com.alvator.util.StringUtil;

import java.awt.Component;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MonthlyPanel extends DailyPanel {

	private static final long serialVersionUID = 2121857358407946111L;

	/**
	 * Assigned only in addComponents, so any method that logs depends on that method having run
	 * first.
	 */
	private Logger m_Logger;

	private JTextField m_MonthsField;
	private JTextField m_DaysField;

	private JRadioButton m_SelectedDays;
	private JRadioButton m_SelectedWeekdays;
	/**
	 * Third day option, which is turned into "1", "L", "1W" or "LW" in the days-of-month field.
	 */
	private JRadioButton m_SelectedWeekdays2;

	/**
	 * Ids "1" to "5" and "L", paired with m_DayOfWeekList's SUN to SAT ids for the second radio
	 * button.
	 */
	private I18NComboBox m_NthDayList;
	private I18NComboBox m_DayOfWeekList;
	
	/**
	 * Ids "1" and "L", paired with m_DayOfWeekList2's "DAY" or "WEEKDAY" ids for the third radio
	 * button.
	 */
	private I18NComboBox m_NthDayList2; 
	private I18NComboBox m_DayOfWeekList2;
	
	
	//==========================================================================	
	
	
	public MonthlyPanel(String name, WizardPage wizardPage) {
		super(name, wizardPage);
	}


	//--------------------------------------------------------------------------


	public void updateContent(Trigger trigger) {
		super.updateContent(trigger);

		// The trigger must carry a CronTrigger, or this cast throws ClassCastException.
		CronTrigger ct = (CronTrigger) trigger.getTriggerType();

		String triggerName = trigger.getFileObject().getName();

		String selectedMonths = ct.getMonths();
		m_MonthsField.setText(selectedMonths);

		// A cron expression names either days of month or days of week and puts "?" in the other
		// field, so the "?" decides which set of controls to fill. If neither field holds "?", the
		// day controls keep their previous state and only a warning is logged.
		if (ct.getDays().equals("?"))
			updateSelectedDaysOfWeek(ct);
		else if (ct.getWeekdays().equals("?"))
			updateSelectedDaysOfMonth(ct);
		else
			m_Logger.log(Level.WARN, "Failed to parse trigger '" + triggerName
					+ "'. The CRON expression is invalid.");

		// Runs after the radio buttons were set above, so only the controls of the chosen option
		// stay editable.
		enableDisableFields();
	}


	//--------------------------------------------------------------------------


	private void enableDisableFields() {

		if (m_SelectedDays.isSelected()) {
			m_DaysField.setEnabled(true);
			
			m_NthDayList.setEnabled(false); 
			m_DayOfWeekList.setEnabled(false);
			m_NthDayList2.setEnabled(false);
			m_DayOfWeekList2.setEnabled(false);
		} else if (m_SelectedWeekdays.isSelected()) {
			m_DaysField.setEnabled(false);

			m_NthDayList.setEnabled(true); 
			m_DayOfWeekList.setEnabled(true);
			m_NthDayList2.setEnabled(false);
			m_DayOfWeekList2.setEnabled(false);
		} else {
			m_DaysField.setEnabled(false);

			m_NthDayList.setEnabled(false); 
			m_DayOfWeekList.setEnabled(false);
			m_NthDayList2.setEnabled(true);
			m_DayOfWeekList2.setEnabled(true);
		}
	}


	//--------------------------------------------------------------------------


	private void updateSelectedDaysOfMonth(CronTrigger trigger) {

		String daysOfMonthField = trigger.getDays();

		// The three special forms are tested before the fallback. Any other value, such as "1,15"
		// or "5-10", selects the first radio button and is shown as typed.
		if (CronUtil.isLastDayOfMonth(daysOfMonthField)) {
			m_SelectedWeekdays2.setSelected(true);
			m_NthDayList2.setSelectedId("L");
			m_DayOfWeekList2.setSelectedId("DAY");
		} else if (CronUtil.isFirstWeekdayOfMonth(daysOfMonthField)) {
			m_SelectedWeekdays2.setSelected(true);
			m_NthDayList2.setSelectedId("1");
			m_DayOfWeekList2.setSelectedId("WEEKDAY");
		} else if (CronUtil.isLastWeekdayOfMonth(daysOfMonthField)) {
			m_SelectedWeekdays2.setSelected(true);
			m_NthDayList2.setSelectedId("L");
			m_DayOfWeekList2.setSelectedId("WEEKDAY");
		} else {
			m_SelectedDays.setSelected(true);
			m_DaysField.setText(daysOfMonthField);
		}
	}


	//--------------------------------------------------------------------------


	private void updateSelectedDaysOfWeek(CronTrigger trigger) {
		String daysOfWeekField = trigger.getWeekdays();
		// A non-null day means the field is in the "last X of the month" form. A non-null pair
		// gives the nth occurrence and the day, as in the "3#2" form named in the warning below.
		String day = CronUtil.isLastXXXDayOfMonth(daysOfWeekField);
		Pair<String,String> pair = CronUtil.isNthWeekdayOfMonth(daysOfWeekField);

		String nth = null;

		if (day != null) {
			
			nth = "L";
		} else if (pair != null) {
			
			nth = pair.first;
			day = pair.second;
		} else {
			
			m_Logger.log(Level.WARN, "The days-of-week field is not in '1L' or '3#2' format."); 
		}

		// Controls are changed only when both parts were recognised, so an unparsed field leaves
		// the previous selection in place.
		if (nth != null && day != null) {
			m_SelectedWeekdays.setSelected(true);
			m_NthDayList.setSelectedId(nth);
			m_DayOfWeekList.setSelectedId(day);
		}
	}


	//--------------------------------------------------------------------------


	public boolean isPanelComplete() {
		if (!super.isPanelComplete())
			return false;

		// The months check runs on every option, but the days text is checked only when the
		// days-of-month option is active, since the other options never read that field.
		if (!validateSelectedMonths()) {
			m_WizardPage.setError(I18N.CHOREOGRAPHER.getString(
					"TriggerWizard.SchedulerOptionPage.Monthly.MONTHS_INVALID"));
			return false;
		}

		if (m_SelectedDays.isSelected() && !validateSelectedDays()) {
			m_WizardPage.setError(I18N.CHOREOGRAPHER.getString(
					"TriggerWizard.SchedulerOptionPage.Monthly.DAYS_INVALID"));
			return false;
		}

		return true;
	}


	//--------------------------------------------------------------------------


	public void performFinish(Trigger trigger) {
		super.performFinish(trigger);

		
		CronTrigger ct = (CronTrigger) trigger.getTriggerType();
		
		ct.setMonths(m_MonthsField.getText());
		// Years are always written as "*", so the schedule repeats every year.
		ct.setYears("*");

		if (m_SelectedDays.isSelected()) {
			
			ct.setDays(m_DaysField.getText());
			ct.setWeekdays("?");
		}
		else if (m_SelectedWeekdays.isSelected()) {

			ct.setDays("?");
			// Produces forms such as "FRIL" for the last Friday, or "MON#3" for the third Monday,
			// from the two combo box ids.
			if(m_NthDayList.getSelectedId().equalsIgnoreCase("L")) {
				ct.setWeekdays(m_DayOfWeekList.getSelectedId() + "L" );
			}
			else {
				ct.setWeekdays(m_DayOfWeekList.getSelectedId() + "#" + m_NthDayList.getSelectedId());
			}
		}
		else if (m_SelectedWeekdays2.isSelected()) {
			if(m_NthDayList2.getSelectedId().equalsIgnoreCase("1")
					&& m_DayOfWeekList2.getSelectedId().equalsIgnoreCase("DAY")) {  
				ct.setDays("1");
				ct.setWeekdays("?");
			}
			else if(m_NthDayList2.getSelectedId().equalsIgnoreCase("L")
					&& m_DayOfWeekList2.getSelectedId().equalsIgnoreCase("DAY")) {
				ct.setDays("L");
				ct.setWeekdays("?");
			}
			else if(m_NthDayList2.getSelectedId().equalsIgnoreCase("1")
					&& m_DayOfWeekList2.getSelectedId().equalsIgnoreCase("WEEKDAY")) {
				ct.setDays("1W");
				ct.setWeekdays("?");
			}
			else if(m_NthDayList2.getSelectedId().equalsIgnoreCase("L")
					&& m_DayOfWeekList2.getSelectedId().equalsIgnoreCase("WEEKDAY")) {
				ct.setDays("LW");
				ct.setWeekdays("?");
			}
		}
	}


	//--------------------------------------------------------------------------


	private boolean validateSelectedMonths() {
		
		return CronUtil.validateMonthsField(m_MonthsField.getText());
	}


	//--------------------------------------------------------------------------


	private boolean validateSelectedDays() {
		
		// The second argument matches the "?" that performFinish writes to the weekdays field when
		// this days-of-month text is used.
		return CronUtil.validateDaysField(m_DaysField.getText(), "?");
	}


	//--------------------------------------------------------------------------


	protected void addComponents() {
		super.addComponents();

		m_Logger = Logger.getLogger(MonthlyPanel.class);

		JLabel monthsLabel = SwingFactory.newLabel("months-label");
		m_MonthsField = SwingFactory.newTextField("months");
		JButton monthsButton = SwingFactory.newButton("months-button");
		// CodeBlock is given handler names as strings, here and below, so renaming a public
		// handler method also means updating the string that names it.
		monthsButton.addActionListener(new CodeBlock(this, "selectMonths"));

		m_SelectedDays = SwingFactory.newRadioButton("days-of-month");
		m_SelectedDays.setSelected(true);
		m_SelectedWeekdays	= SwingFactory.newRadioButton("days-of-week");
		m_SelectedWeekdays2 = SwingFactory.newRadioButton("days-of-week-2"); 
		// The group keeps exactly one of the three day options selected at a time. The
		// days-of-month option is preselected, so a new trigger starts with that option.
		ButtonGroup group = new ButtonGroup();
		group.add(m_SelectedDays);
		group.add(m_SelectedWeekdays);
		group.add(m_SelectedWeekdays2);

		m_DaysField = SwingFactory.newTextField("days");
		JButton daysButton = SwingFactory.newButton("days-button");
		daysButton.addActionListener(new CodeBlock(this, "selectDays"));

		String[] nthDayId = new String[] {"1", "2", "3", "4", "5", "L"};
		
		// Each label key is the option prefix plus the id, e.g. "1" gives
		// "CronEditor.WeekdayEditor.Option.1", so ids and keys stay in step.
		String[] nthDayName = new String[nthDayId.length];
		for (int i = 0; i < nthDayName.length; i++) {
			nthDayName[i] = "CronEditor.WeekdayEditor.Option." + nthDayId[i];
		}
		
		m_NthDayList = new I18NComboBox(I18NComboBox.buildModel(nthDayId, 
				I18N.CHOREOGRAPHER, nthDayName));
		m_NthDayList.setName("nth-list");
		
		// The below code is for the 3rd radio button on this panel, 
		// ie nth week - eg last day - specific to Monthly panel
		
		String[] nthDayId2 = new String[] {"1", "L"};
		
		String[] nthDayName2 = new String[nthDayId2.length];
		for (int i  = 0; i < nthDayName2.length; i++) {
			nthDayName2[i] = "CronEditor.WeekdayEditor.Option." + nthDayId2[i];
		}
		
		m_NthDayList2 = new I18NComboBox(I18NComboBox.buildModel(nthDayId2, 
				I18N.CHOREOGRAPHER, nthDayName2));
		m_NthDayList2.setName("nth-list-2");

		// These ids are written as they are into the weekdays field by performFinish, so they must
		// be names the cron parser accepts.
		String[] daysInWeekId = new String[] {"SUN", "MON", "TUE", "WED", "THU",
				"FRI", "SAT"};
		String[] daysInWeekName = new String[] {
				"CalendarWizard.WeeklyPage.SUNDAY",
				"CalendarWizard.WeeklyPage.MONDAY",
				"CalendarWizard.WeeklyPage.TUESDAY",
				"CalendarWizard.WeeklyPage.WEDNESDAY",
				"CalendarWizard.WeeklyPage.THURSDAY",
				"CalendarWizard.WeeklyPage.FRIDAY",
				"CalendarWizard.WeeklyPage.SATURDAY"};
		
		m_DayOfWeekList = new I18NComboBox(I18NComboBox.buildModel(daysInWeekId, 
				I18N.CHOREOGRAPHER, daysInWeekName));
		m_DayOfWeekList.setName("day-of-week-list");
		
		// Below code is for the 2nd combo box in the 3rd radio button of this panel, ie Monthly

		String[] daysInWeekId2 = new String[] {"DAY", "WEEKDAY"}; 
		
		String[] daysInWeekName2 = new String[] {
				"TriggerWizard.SchedulerOptionPage.Monthly.DAY", 
				"TriggerWizard.SchedulerOptionPage.Monthly.WEEKDAY"};
		
		m_DayOfWeekList2 = new I18NComboBox(I18NComboBox.buildModel(daysInWeekId2, 
				I18N.CHOREOGRAPHER, daysInWeekName2)); 
		m_DayOfWeekList2.setName("day-of-week-list-2");

		JLabel ofTheMonth = new JLabel();
		ofTheMonth.setName("of-the-month-label");
		ofTheMonth.setText(I18N.CHOREOGRAPHER.getString(
				"CronEditor.WeekdayEditor.Option.WEEKDAY_OF_MONTH"));
		
		JLabel ofTheMonth2 = new JLabel();
		ofTheMonth2.setName("of-the-month-label-2");
		ofTheMonth2.setText(I18N.CHOREOGRAPHER.getString(
				"CronEditor.WeekdayEditor.Option.WEEKDAY_OF_MONTH"));

		// Components are added before injectComponents and layoutComponents run, because both find
		// them by the names set above.
		add(monthsLabel);
		add(m_MonthsField);
		add(monthsButton);
		add(m_SelectedDays);
		add(m_DaysField);
		add(daysButton);
		add(m_SelectedWeekdays);
		add(m_NthDayList);
		add(m_DayOfWeekList);
		add(ofTheMonth);
		add(m_SelectedWeekdays2); 
		add(m_NthDayList2);
		add(m_DayOfWeekList2);
		add(ofTheMonth2);

		I18N.CHOREOGRAPHER_MAP.injectComponents(
				"TriggerWizard.SchedulerOptionPage.Monthly.", this);

		// One FieldWatcher observes every editable control, so any change is reported to the
		// wizard. The CodeBlock listeners added afterwards handle validation and enabling for this
		// panel.
		FieldWatcher fw = new FieldWatcher(m_WizardPage.getWizard());
		m_MonthsField.getDocument().addDocumentListener(fw);
		m_SelectedDays.addItemListener(fw);
		m_DaysField.getDocument().addDocumentListener(fw);
		m_SelectedWeekdays.addItemListener(fw);
		m_NthDayList.addItemListener(fw);
		m_DayOfWeekList.addItemListener(fw);
		// Field watching for the controls of the 3rd radio button
		// of the Monthly panel
		m_SelectedWeekdays2.addItemListener(fw);  
		m_NthDayList2.addItemListener(fw); 
		m_DayOfWeekList2.addItemListener(fw);

		// Listeners to control the validity of the selection
		// and the enable/disable state of the controls.
		m_MonthsField.getDocument().addDocumentListener(
				new CodeBlock(this, "monthsEdited"));
		m_SelectedDays.addItemListener(
				new CodeBlock(this, "radioButtonClicked"));
		m_DaysField.getDocument().addDocumentListener(
				new CodeBlock(this, "daysEdited"));
		m_SelectedWeekdays.addItemListener(
				new CodeBlock(this, "radioButtonClicked"));
		m_NthDayList.addItemListener(
				new CodeBlock(this, "nthdaySelected"));
		m_DayOfWeekList.addItemListener(
				new CodeBlock(this, "weekdaysSelected"));
		// Below listeners assist in enabling and disabling the combo boxes 
		// within the 3rd radio button of the Monthly panel
		m_SelectedWeekdays2.addItemListener(
				new CodeBlock(this, "radioButtonClicked"));
		m_NthDayList2.addItemListener(
				new CodeBlock(this, "nthdaySelected"));
		m_DayOfWeekList2.addItemListener(
				new CodeBlock(this, "weekdaysSelected"));
	}

	//--------------------------------------------------------------------------

	protected void layoutComponents() {
		super.layoutComponents();

		// "fire-time", "hours" and "seconds" are components placed by the inherited layout. Months
		// sit 20 pixels below the fire time and span the same width as the hour-to-second fields.
		m_Layout.alignBelow("months-label", "fire-time", 20);
		m_Layout.vCenter("months", "months-label");
		m_Layout.alignLeft("months", "hours");
		m_Layout.alignRight("months", "seconds");
		m_Layout.putRight("months-button", "months", true, 10);

		m_Layout.alignBelow("days-of-month", "months-label", 10);
		m_Layout.vCenter("days", "days-of-month");
		m_Layout.alignLeft("days", "months");
		m_Layout.alignRight("days", "months");
		m_Layout.putRight("days-button", "days", true, 10);

		m_Layout.alignBelow("days-of-week", "days-of-month", 10);
		
		m_Layout.vCenter("nth-list", "days-of-week");
		m_Layout.alignLeft("nth-list", "months");
		m_Layout.putRight("day-of-week-list", "nth-list", true, 1);
		m_Layout.putRight("of-the-month-label", "day-of-week-list", true, 2);
        
		// Layout for the 3rd radio button of the Monthly panel
		m_Layout.alignBelow("days-of-week-2", "days-of-week", 10);
		m_Layout.vCenter("nth-list-2",  "days-of-week-2");  
		m_Layout.alignLeft("nth-list-2", "months");
		m_Layout.alignRight("nth-list-2", "nth-list");
		m_Layout.putRight("day-of-week-list-2", "nth-list-2", true, 1);
		m_Layout.alignRight("day-of-week-list", "day-of-week-list-2");
		m_Layout.putRight("of-the-month-label-2", "day-of-week-list-2", true, 2);
	}


	//--------------------------------------------------------------------------


	public void selectMonths() {

		MonthSelectionDialog dialog = new MonthSelectionDialog(this,
				I18N.CHOREOGRAPHER.getString(
						"TriggerWizard.SchedulerOptionPage.Monthly.SELECT_MONTHS"));

		// The current text is passed in so the dialog opens with those months already ticked. The
		// field is overwritten only when the dialog reports a non-null value.
		dialog.setSelectedValue(m_MonthsField.getText().trim());
		dialog.showDialog();

		if (dialog.getSelectedValue() != null)
			m_MonthsField.setText(dialog.getSelectedValue());
	}


	//--------------------------------------------------------------------------


	public void selectDays() {

		DaySelectionDialog dialog = new DaySelectionDialog(this,
				I18N.CHOREOGRAPHER.getString(
						"TriggerWizard.SchedulerOptionPage.Monthly.SELECT_DAYS"));

		dialog.setSelectedValue(m_DaysField.getText().trim());
		dialog.showDialog();

		if (dialog.getSelectedValue() != null)
			m_DaysField.setText(dialog.getSelectedValue());
	}


	//--------------------------------------------------------------------------


	public void monthsEdited() {
		// Gives feedback while the user types; isPanelComplete repeats the same check when the
		// wizard asks whether the page can go on.
		if (!validateSelectedMonths())
			m_WizardPage.setError(I18N.CHOREOGRAPHER.getString(
					"TriggerWizard.SchedulerOptionPage.Monthly.MONTHS_INVALID"));
	}


	//--------------------------------------------------------------------------


	public void daysEdited() {
		// Validates the days text whichever radio button is selected, whereas isPanelComplete
		// checks it only for the days-of-month option.
		if (!validateSelectedDays())
			m_WizardPage.setError(I18N.CHOREOGRAPHER.getString(
					"TriggerWizard.SchedulerOptionPage.Monthly.DAYS_INVALID"));
	}


	//--------------------------------------------------------------------------


	public void radioButtonClicked() {
		enableDisableFields();
	}


	//--------------------------------------------------------------------------


	public void nthdaySelected() {
	}


	//--------------------------------------------------------------------------


	public void weekdaysSelected() {
	}
	

	//==========================================================================	


	private class MonthSelectionDialog extends PopupDialogTemplate {

		/**
		 * Built in fillContentPanel; setSelectedValue and ok use it and depend on it already
		 * existing.
		 */
		private ItemSelectionPanel m_SelectionPanel;
		private ArrayList<String> m_Months;

		private static final long serialVersionUID = -6967741842692981410L;


		public MonthSelectionDialog(Component parent, String title) {
			super(parent, title);
		}


		public void setSelectedValue(String months) {
			super.setSelectedValue(months);
			
			// Embeds the months text in a full expression with wildcards in the other fields, so
			// CronExpression can expand lists, ranges and steps into single month numbers. For
			// example, "1-3,6" becomes 1, 2, 3 and 6.
			String dummyCron = "* * * * " + months + " ? *";
			try {
				CronExpression cron = new CronExpression(dummyCron);
				
				// 4 is the month column of the expression
				TreeSet<Integer> monthValues = cron.getSet(4);
				Set<String> selected = new HashSet<String>();
				
				Iterator<Integer> iter = monthValues.iterator();
				while(iter.hasNext()){
					Integer nextValue = iter.next();
					// 99 marks "no specific value"
					if (nextValue.intValue() != 99)
						selected.add(nextValue.toString());
				}
				
				m_SelectionPanel.initSelectedItems(selected);
				
			} catch (ParseException e) {
				
				// An empty field also fails to parse; the check keeps that case out of the log,
				// and the grid then keeps its current ticks.
				if (StringUtil.notEmpty(months))
					m_Logger.warn("Invalid CRON expression (month field): " + months);
			}
		}


		protected void fillContentPanel() {

			m_Months = new ArrayList<String>();
			for (int i = 1; i <= 12; i++)
				m_Months.add(new Integer(i).toString());

			// Twelve items laid out in a 3 by 4 grid. The item strings double as cron month
			// numbers, so they must stay "1" to "12" in order.
			m_SelectionPanel = new ItemSelectionPanel(m_Months, 3, 4, false);
			m_SelectionPanel.setName("selection-panel");
			m_ContentPanel.add(m_SelectionPanel);

			ArchLayout layout = (ArchLayout) m_ContentPanel.getLayout();
			layout.vCenter("selection-panel");
			layout.hCenter("selection-panel");
		}


		public void ok() {

			Set<String> selected = m_SelectionPanel.getSelectedItems();

			String selectedMonths = "";
			// Ticking all twelve months collapses to "*" rather than "1-12".
			if (selected.size() == 12)
				selectedMonths = "*";
			else {
				// Each unbroken run of ticked months is written as one token, and the run is
				// flushed when an unticked month ends it. For 1, 2, 3, 5, 7 and 8: i=0..2 opens a
				// run 0..2, i=3 flushes "1-3", i=4 opens 4..4, i=5 flushes ",5", i=6..7 open 6..7,
				// i=8 flushes ",7-8". The result is "1-3,5,7-8"; with nothing ticked it is "".
				int rangeStart = -1;
				int rangeEnd = -1;
				for (int i = 0; i < m_Months.size(); i++) {
					String current = m_Months.get(i);
					if (selected.contains(current)) {
						if (rangeStart == -1)
							rangeStart = rangeEnd = i;
						else
							rangeEnd = i;
					} else {
						selectedMonths += getSelectedRange(selectedMonths, rangeStart, rangeEnd);
						rangeStart = rangeEnd = -1;
					}
				}
				// Flushes a run that reaches December, such as 11 and 12 giving "11-12", since no
				// unticked month follows to end it.
				selectedMonths += getSelectedRange(selectedMonths, rangeStart, rangeEnd);
			}

			// Re-parses the result and refreshes the grid; selectMonths then reads the string back
			// through getSelectedValue.
			setSelectedValue(selectedMonths);
			dispose();
		}


		private String getSelectedRange(String selectedMonths, int rangeStart, 
				int rangeEnd) {

			String result = "";
			// A start of -1 means no run is open, which yields an empty string. A comma is added
			// only when earlier tokens exist, so the list never starts with one.
			if (rangeStart != -1) {
				if (selectedMonths.length() > 0)
					result += ",";
				if (rangeStart == rangeEnd)
					result += m_Months.get(rangeStart);
				else {
					result += m_Months.get(rangeStart);
					result += "-";
					result += m_Months.get(rangeEnd);
				}
			}

			return result;
		}
	}


	//==========================================================================


	private class DaySelectionDialog extends PopupDialogTemplate {

		private ItemSelectionPanel m_SelectionPanel;
		private ArrayList<String> m_Days;

		private static final long serialVersionUID = -6967741842692981410L;


		public DaySelectionDialog(Component parent, String title) {
			super(parent, title);
		}


		public void setSelectedValue(String days) {
			super.setSelectedValue(days);
			
			// The same wildcard approach as the month dialog, with the days text in the
			// days-of-month position and "?" in the days-of-week position.
			String dummyCron = "* * * " + days + " * ? *";
			try {
				CronExpression cron = new CronExpression(dummyCron);
				
				// 3 is the days-of-month column of the expression
				TreeSet<Integer> dayValues = cron.getSet(3);
				Set<String> selected = new HashSet<String>();
				
				Iterator<Integer> iter = dayValues.iterator();
				while(iter.hasNext()){
					Integer nextValue = iter.next();
					// 99 marks "no specific value"
					if (nextValue.intValue() != 99)
						selected.add(nextValue.toString());
				}
				
				m_SelectionPanel.initSelectedItems(selected);
			} catch (ParseException e) {
				
				if (StringUtil.notEmpty(days)) {
					m_Logger.warn("Invalid CRON expression (days-of-month field): " + days);
				}
			}
		}


		protected void fillContentPanel() {

			m_Days = new ArrayList<String>();
			// Items "1" to "31" in a 6 by 6 grid; as in the month dialog, the strings must equal
			// the numbers that getSet returns.
			for (int i = 1; i <= 31; i++)
				m_Days.add(String.valueOf(i));

			m_SelectionPanel = new ItemSelectionPanel(m_Days, 6, 6, false);
			m_SelectionPanel.setName("selection-panel");
			m_ContentPanel.add(m_SelectionPanel);

			ArchLayout layout = (ArchLayout) m_ContentPanel.getLayout();
			layout.vCenter("selection-panel");
			layout.hCenter("selection-panel");
		}


		public void ok() {

			Set<String> selected = m_SelectionPanel.getSelectedItems();

			String selectedDays = "";
			// All 31 days collapse to "*".
			if (selected.size() == 31)
				selectedDays = "*";
			else {
				int rangeStart = -1;
				int rangeEnd = -1;

				// The same run-length grouping as MonthSelectionDialog.ok. For example, ticking 1,
				// 15, 30 and 31 gives "1,15,30-31", and the call after the loop flushes the
				// "30-31" run.
				for (int i = 0; i < m_Days.size(); i++) {
					String current = m_Days.get(i);
					if (selected.contains(current)) {
						if (rangeStart == -1)
							rangeStart = rangeEnd = i;
						else
							rangeEnd = i;
					} else {
						selectedDays += getSelectedRange(selectedDays, rangeStart, rangeEnd);
						rangeStart = rangeEnd = -1;
					}
				}
				selectedDays += getSelectedRange(selectedDays, rangeStart, rangeEnd);
			}

			setSelectedValue(selectedDays);
			dispose();
		}


		private String getSelectedRange(String selectedDays, int rangeStart, 
				int rangeEnd) {

			String result = "";
			// Same rule as the month version: nothing is written without an open run, and a comma
			// is added only after earlier tokens.
			if (rangeStart != -1) {
				if (selectedDays.length() > 0)
					result += ",";
				if (rangeStart == rangeEnd)
					result += m_Days.get(rangeStart);
				else {
					result += m_Days.get(rangeStart);
					result += "-";
					result += m_Days.get(rangeEnd);
				}
			}

			return result;
		}
	}
}
