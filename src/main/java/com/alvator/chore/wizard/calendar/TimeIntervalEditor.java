/*
 * Edits the time cells of a table backed by TimeIntervalModel. The editor component is a panel
 * holding a text field and a dots button. Each change in the field is written straight into the
 * model through the "edited" block. The button opens a modal ChooseTimeDialog whose hour, minute
 * and second spinners start from the field's current text. getTableCellEditorComponent records the
 * row and column being edited, and both edited and clicked write to that cell, so it has to run
 * first. Editing starts on any non-mouse event or on a double click.
 */
package com.alvator.chore.wizard.calendar;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chore.ui.I18N;
import com.alvator.ui.EditableTable;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.table.BasicTableEditor;
import com.alvator.util.CodeBlock;
import com.alvator.util.TimeStampParser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.util.Calendar;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

/**
 * This class represents custom Cell editors for entries in an editable table that displays daily intervals.
 */
public class TimeIntervalEditor extends BasicTableEditor {

	public TimeIntervalEditor(EditableTable table, TimeIntervalModel model) {
		m_Model = model;

		m_TextField = SwingFactory.newTextField("time-field"); //$NON-NLS-1$
		m_TextField.setBorder(null);
		
		// The CodeBlock names this editor's clicked method as the button's action.
		JButton dotsButton = SwingFactory.newDotsButton(
				new CodeBlock(this, "clicked") //$NON-NLS-1$
		);
		dotsButton.setBorder( null );
		//I am not sure if it is a good idea to rely on having a specific key in the UIManager default table
		dotsButton.setBackground( UIManager.getColor("TextField.background") );  //$NON-NLS-1$
		dotsButton.setToolTipText( I18N.CHOREOGRAPHER.getString("CalendarWizard.DailyPage.ToolTip.CLICK_BUTTON") );		 //$NON-NLS-1$
		
		
		m_Panel = new JPanel( new BorderLayout() );
		m_Panel.setName( "editor-panel" );
		m_Panel.add( m_TextField );
		m_Panel.add( dotsButton, BorderLayout.EAST );
		// Making the panel a focus cycle root keeps focus traversal cycling between the text field
		// and the button.
		m_Panel.setFocusCycleRoot( true ) ;
		m_Edited = new CodeBlock(this, "edited"); //$NON-NLS-1$
		// After this, every change to the field's document goes through edited(), so the model
		// follows the text as it is typed.
		m_TextField.getDocument().addDocumentListener(m_Edited);
	}

	/****************
	 * overide methods of BasicTableEditor
	 ****************/
	@Override
	public Object getCellEditorValue() {
		String s = m_TextField.getText() ;
		// A null text is turned into an empty string, so callers never get null from this editor.
		return (s == null) ? "" : s;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object object, boolean isSelected, int row, int column) {
		m_EditingRow = row ;
		m_EditingCol = column ;
		// The listener is detached while the cell's value is loaded, so setText does not run
		// edited() and write the same value back into the model. That write would fire a table
		// change and re-validate during editor setup.
		m_TextField.getDocument().removeDocumentListener(m_Edited);
		m_TextField.setText( (String) object );
		m_TextField.getDocument().addDocumentListener(m_Edited);
		return m_Panel;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// This class serves only as an editor; using it as a renderer always throws.
		throw new RuntimeException("This class only handles editing events.");
	}

	/**
	 * Returns true if <code>anEvent</code> is <b>not </b> a MouseEvent.
	 * Otherwise, it returns true if at least two clicks have occurred.
	 * 
	 * @param anEvent
	 *            the event
	 * @return true if cell is ready for editing, false otherwise
	 */
	public boolean isCellEditable(EventObject anEvent) {
		if (anEvent instanceof MouseEvent) {
			// Mouse events need at least two clicks; keyboard or programmatic events start editing
			// at once.
			return ((MouseEvent) anEvent).getClickCount() >= 2 ; // double click to start editing
		}
		return true;
	}
	
	
	/*****************************************************
	 * code-blocks
	 *****************************************************/
	public void edited() {
		// The model's setValueAt re-validates and fires a table change, so error highlighting is
		// updated on each keystroke.
		m_Model.setValueAt(m_TextField.getText(), m_EditingRow, m_EditingCol) ;
	}

	public void clicked() {
		ChooseTimeDialog dialog = null;
		try {
			// If the text cannot be parsed as a time, the catch below opens the dialog at 00:00:00
			// instead.
			Calendar currentTime = TimeStampParser.parseTime((String)getCellEditorValue());
			dialog = new ChooseTimeDialog( m_Panel, currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE), currentTime.get(Calendar.SECOND) );
		} catch (ParseException e) {
			// just fall back to 0:0:0
			dialog = new ChooseTimeDialog( m_Panel, 0, 0, 0 );
		}

		// showDialog is modal, so this call returns only after OK, Cancel or closing the window.
		dialog.showDialog();
		String newValue = dialog.getSelectedValue() ;
		// A null value means the dialog was cancelled, and the field is reset to the model's value
		// for the cell. Either setText reaches the model through edited().
		if (newValue != null) {
			m_TextField.setText( newValue ) ;
		}
		else {
			m_TextField.setText( (String) m_Model.getValueAt(m_EditingRow, m_EditingCol) ) ;
		}
	}

	/*************************
	 * Inner Class: Dialog
	 *************************/
	private class ChooseTimeDialog extends JDialog {
		/**
		 * The order of calls matters here: addComponents creates the spinners that
		 * layoutComponents and initValues depend on, so it must come first.
		 */
		public ChooseTimeDialog(Component parent, int hourOfDay, int minute, int second) {
			setLocationRelativeTo(parent);
			setTitle(I18N.CHOREOGRAPHER.getString("CalendarWizard.DailyPage.Editor.Title")); //$NON-NLS-1$
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// Closing the window from its title bar goes through cancel, so clicked sees a null
			// value just as it does for the Cancel button.
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					cancel();
				}
			});
			
			JPanel c = new JPanel();
			String contentPaneName = "content-pane"; //$NON-NLS-1$
			c.setName(contentPaneName);
			c.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
			
			ArchLayout layout = new ArchLayout();
			c.setLayout(layout);
			addComponents(c) ;
			layoutComponents(layout);
			// The spinners already have their change listeners, so setting their values here may
			// run hourEdited and the others. Those handlers rebuild the same string.
			initValues(hourOfDay, minute, second);
			
			addOKCancelButton(c);
		}
		
		private void addOKCancelButton(JPanel c) {
			// initialize the panel
			JPanel south = new JPanel();
			String southPaneName = "south-pane"; //$NON-NLS-1$
			south.setName(southPaneName);
			
			// initialize buttons
			JButton OkButton = SwingFactory.newOkButton( new CodeBlock(this,"ok")) ; //$NON-NLS-1$
			OkButton.setText(I18N.CHOREOGRAPHER.getString("OK")); //$NON-NLS-1$
			
			JButton CancelButton = SwingFactory.newCancelButton( new CodeBlock(this,"cancel") ); //$NON-NLS-1$
			CancelButton.setText(I18N.CHOREOGRAPHER.getString("CANCEL")); //$NON-NLS-1$
			
			south.add(OkButton);
			south.add(CancelButton);
			
            // JDialog passes setLayout and add on to its content pane, so the "Center" and "South"
            // constraints below apply to it.
            setLayout(new BorderLayout());
			Container dialogPane = getContentPane() ;
			dialogPane.add( c, "Center" ) ;
			dialogPane.add( south, "South" ) ;
		}

		/**
		 * The three strings must be set before updateSelectedValue, which pads each one. Pressing
		 * OK with no changes then returns the starting time; for example, 9, 5 and 0 give
		 * "09:05:00".
		 */
		private void initValues(int hourOfDay, int minute, int second) {
			m_HourValue = String.valueOf(hourOfDay);
			m_MinuteValue = String.valueOf(minute);
			m_SecondValue = String.valueOf(second);
			
			updateSelectedValue();
			
			m_Hours.setValue( new Integer(hourOfDay) );
			m_Minutes.setValue( new Integer(minute) );
			m_Seconds.setValue( new Integer(second) );
		}

		private void addComponents(JPanel c) {
			// Hours range over 0–23 and minutes and seconds over 0–59, so the dialog cannot
			// produce an out-of-range time.
			m_Hours = SwingFactory.newSpinner( "hours", range(0,23)) ; //$NON-NLS-1$
			m_Minutes = SwingFactory.newSpinner( "minutes", range(0,59)); //$NON-NLS-1$
			m_Seconds = SwingFactory.newSpinner( "seconds", range(0,59)); //$NON-NLS-1$
			// Get the size of the spinner
			Dimension dim = m_Hours.getPreferredSize();
			// increase the width in a cheap way
			dim.width += 15;
			// set the spinner size
			m_Hours.setPreferredSize( dim );
			// set the spinner size
			m_Minutes.setPreferredSize( dim );
				
			// set the spinner size
			m_Seconds.setPreferredSize( dim );
			
			m_HoursLabel = SwingFactory.newLabel( "hours-label" ); //$NON-NLS-1$
			m_MinutesLabel = SwingFactory.newLabel( "minutes-label" ); //$NON-NLS-1$
			m_SecondsLabel = SwingFactory.newLabel( "seconds-label" ); //$NON-NLS-1$
			
			m_HoursLabel.setText(I18N.CHOREOGRAPHER.getString("CalendarWizard.DailyPage.Editor.HOUR_LABEL")); //$NON-NLS-1$
			m_MinutesLabel.setText(I18N.CHOREOGRAPHER.getString("CalendarWizard.DailyPage.Editor.MINUTE_LABEL")); //$NON-NLS-1$
			m_SecondsLabel.setText(I18N.CHOREOGRAPHER.getString("CalendarWizard.DailyPage.Editor.SECOND_LABEL")); //$NON-NLS-1$

			c.add( m_HoursLabel );
			c.add( m_Hours );
			
			c.add( m_MinutesLabel );
			c.add( m_Minutes );
			
			c.add( m_SecondsLabel );
			c.add( m_Seconds );
			
			m_Hours.addChangeListener( new CodeBlock( this, "hourEdited") ); //$NON-NLS-1$
			m_Minutes.addChangeListener( new CodeBlock( this, "minuteEdited") ); //$NON-NLS-1$
			m_Seconds.addChangeListener( new CodeBlock( this, "secondEdited") ); //$NON-NLS-1$
			
			I18N.CHOREOGRAPHER_MAP.injectComponents("TriggerWizard.SchedulerOptionPage.Daily.", this);
		}

		/**
		 * Components are placed by the names given to them in addComponents: the spinners side by
		 * side in a row, and each label above its spinner.
		 */
		protected void layoutComponents(ArchLayout layout) {
			layout.stickTop( "hours", 20 ) ;
			layout.stickLeft( "hours", 30 ) ;
			
			layout.putRight( "minutes", "hours", true, 10 ) ;
			layout.putRight( "seconds", "minutes", true, 10 ) ;
			
			layout.alignAbove( "hours-label", "hours", -5 );
			layout.alignAbove( "minutes-label", "minutes", -5 );
			layout.alignAbove( "seconds-label", "seconds", -5 );
		}
		
		/**
		 * The dialog is at least 300×150 pixels, and because it is modal, setVisible blocks until
		 * dispose is called.
		 */
		public void showDialog() {
			pack();
			Dimension dim = getPreferredSize() ;
			dim.width = Math.max( 300, dim.width );
			dim.height = Math.max( 150, dim.height );
			setSize(dim);
			setModal(true);
			setVisible(true);
		}
		
		
		public String getSelectedValue() { 
			return m_SelectedValue; 
		}

		/**
		 * OK keeps m_SelectedValue, which the spinner handlers have kept up to date.
		 */
		public void ok() {
			dispose();
		}

		public void cancel() {
			// Clearing the value is how clicked tells a cancel apart from a choice.
			m_SelectedValue = null ;
			dispose();
		}
		
		public void hourEdited() {
			m_HourValue = String.valueOf(m_Hours.getValue());
			updateSelectedValue();
		}
		
		public void minuteEdited() {
			m_MinuteValue = String.valueOf(m_Minutes.getValue());
			updateSelectedValue();
		}

		public void secondEdited() {
			m_SecondValue = String.valueOf(m_Seconds.getValue());
			updateSelectedValue();
		}

		private void updateSelectedValue() {
			String hourString = convertToString(m_HourValue);
			String minString = convertToString(m_MinuteValue);
			String secString = convertToString(m_SecondValue);
			m_SelectedValue = hourString + ":" + minString + ":" + secString;
		}

		/**
		 * Single-digit values get a leading zero, so 7 becomes "07" and 12 stays as it is.
		 */
		private String convertToString(String value) {
			if (value.length() == 1) {
				value = "0" + value;
			}
			return value;
		}

		private SpinnerModel range(int start, int stop) {
			// Every spinner starts at 0 with a step of 1, within the given bounds.
			return new SpinnerNumberModel(0,start,stop,1);
		}

		private static final long serialVersionUID = 0L;
		private JSpinner m_Hours;
		private JSpinner m_Minutes;
		private JSpinner m_Seconds;
		private JLabel m_HoursLabel;
		private JLabel m_MinutesLabel;
		private JLabel m_SecondsLabel;
		private String m_MinuteValue;
		private String m_SecondValue;
		private String m_HourValue;
		/**
		 * This default is overwritten by initValues as the dialog is built.
		 */
		private String m_SelectedValue = "00:00:00";

	}
	
	
	/*****************************************************
	 * Data Member
	 *****************************************************/
	private TimeIntervalModel m_Model ;
	private JTextField m_TextField ;
	private CodeBlock m_Edited ;
	private JPanel m_Panel ;
	/**
	 * This field and m_EditingCol stay at 0 until getTableCellEditorComponent sets them.
	 */
	private int m_EditingRow ;
	private int m_EditingCol ;
}
