/*
 * A Swing panel that edits a date plus a time of day through a date chooser, three spinners for
 * hours, minutes and seconds, and a "none" checkbox that stands for a null value. Both build paths
 * create the same widgets: one lays them out in a single row with BoxLayout, the other puts a
 * label above each widget with ArchLayout. setDate fills the widgets from a Date or a Timestamp,
 * and getDate joins them back into one Date. The checkbox state decides, through checkEnabled,
 * which widgets can be edited.
 */
package com.alvator.chore.wizard;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chore.model.Timestamp;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.ui.I18NCalendar;
import com.alvator.i18n.I18NBypass;
import com.alvator.ui.SwingFactory;
import com.alvator.util.StringUtil;
import com.toedter.calendar.JDateChooser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * Provides components for editing a Timestamp object.
 * Shows date/time field plus an optional "None" checkbox for null value.
 * 
 */

public class TimeStampField extends JPanel implements ItemListener
{
  private JDateChooser m_Date;
  
  private JSpinner m_Hours;
  
  private JSpinner m_Minutes;
  
  private JSpinner m_Seconds;
  
  private JCheckBox m_None;

  public TimeStampField()
  {
    construct();
  }
  
  public TimeStampField ( String name, boolean showLabel )
  {
    // showLabel picks the labelled layout or the plain row. setName runs after either one, once
    // the child widgets exist.
    if ( !showLabel )
      construct();
    else
      constructWithLabel();
    setName( name );
  }
  
  public TimeStampField ( String name )
  {
    construct();
    setName( name );
  }
  
  private void construct()
  {
    m_Date = SwingFactory.newDateChooser( "date" );
    // Each spinner starts at 0 with the bounds given to range, so hours run 0 to 23 and minutes
    // and seconds run 0 to 59.
    m_Hours = SwingFactory.newSpinner( "hours", range(0,23) );
    m_Minutes = SwingFactory.newSpinner( "minutes", range(0,59) );
    m_Seconds = SwingFactory.newSpinner( "seconds", range(0,59) );
    m_None = SwingFactory.newCheckBox( "none" );
    // With this panel as the checkbox listener, every toggle runs itemStateChanged, which turns
    // the other widgets on or off.
    m_None.addItemListener(this);
    
    // make spinner wide enough for 2 digits
    Dimension dim = m_Hours.getPreferredSize();
    // The width is the hours spinner's own preferred width plus 15 pixels, so a width of 40
    // becomes 55. All three spinners get that size, which keeps them the same width.
    dim.width = dim.width + 15;
    m_Hours.setPreferredSize( dim );
    m_Minutes.setPreferredSize( dim );
    m_Seconds.setPreferredSize( dim );
    
    setLayout( new BoxLayout( this, BoxLayout.X_AXIS ) );
    add( m_Date );
    m_Date.setToolTipText( I18N.CHOREOGRAPHER.getString( "TimeStampField.date.TOOLTIP" ) );
    I18NCalendar.updateLocaleInfo( m_Date );
    add( Box.createHorizontalStrut(5) );
    add( m_Hours );
    m_Hours.setToolTipText( I18N.CHOREOGRAPHER.getString( "TimeStampField.hours.TOOLTIP" ) );
    add( I18NBypass.newLabel( ":" ) );
    add( m_Minutes );
    m_Minutes.setToolTipText( I18N.CHOREOGRAPHER.getString( "TimeStampField.minutes.TOOLTIP" ) );
    add( I18NBypass.newLabel( ":" ) );
    add( m_Seconds );
    m_Seconds.setToolTipText( I18N.CHOREOGRAPHER.getString( "TimeStampField.seconds.TOOLTIP" ) );
    add( Box.createHorizontalStrut(5) );
    add( m_None );
    
    // Runs last, after every named child has been added to the panel.
    I18N.CHOREOGRAPHER_MAP.injectComponents( "TimeStampField.", this );
  }
  
  private void constructWithLabel()
  {
    m_Date = SwingFactory.newDateChooser( "date" );
    // Provide a fixed width for the chooser.
    m_Date.setPreferredSize(new Dimension( 110, m_Date.getPreferredSize().height ));

    m_Hours = SwingFactory.newSpinner( "hours", range(0,23) );
    m_Minutes = SwingFactory.newSpinner( "minutes", range(0,59) );
    m_Seconds = SwingFactory.newSpinner( "seconds", range(0,59) );
    m_None = SwingFactory.newCheckBox( "none" );
    m_None.addItemListener(this);
    
    // make spinner wide enough for 2 digits
    Dimension dim = m_Hours.getPreferredSize();
    dim.width = dim.width + 15;
    m_Hours.setPreferredSize( dim );
    m_Minutes.setPreferredSize( dim );
    m_Seconds.setPreferredSize( dim );
    
    JLabel dateLabel = SwingFactory.newLabel( "date-label" );
    // The visible label text reuses the tooltip strings.
    dateLabel.setText( I18N.CHOREOGRAPHER.getString( "TimeStampField.date.TOOLTIP" ) );
    JLabel hoursLabel = SwingFactory.newLabel( "hours-label" );
    hoursLabel.setText( I18N.CHOREOGRAPHER.getString( "TimeStampField.hours.TOOLTIP" ) );
    JLabel minutesLabel = SwingFactory.newLabel( "minutes-label" );
    minutesLabel.setText( I18N.CHOREOGRAPHER.getString( "TimeStampField.minutes.TOOLTIP" ) );
    JLabel secondsLabel = SwingFactory.newLabel( "seconds-label" );
    secondsLabel.setText( I18N.CHOREOGRAPHER.getString( "TimeStampField.seconds.TOOLTIP" ) );

    ArchLayout layout = new ArchLayout();
    setLayout( layout );
    add( dateLabel );
    add( m_Date );
    m_Date.setToolTipText( I18N.CHOREOGRAPHER.getString( "TimeStampField.date.TOOLTIP" ) );
    I18NCalendar.updateLocaleInfo( m_Date );
    add( hoursLabel );
    add( m_Hours );
    m_Hours.setToolTipText( I18N.CHOREOGRAPHER.getString( "TimeStampField.hours.TOOLTIP" ) );
    add( minutesLabel );
    add( m_Minutes );
    m_Minutes.setToolTipText( I18N.CHOREOGRAPHER.getString( "TimeStampField.minutes.TOOLTIP" ) );
    add( secondsLabel );
    add( m_Seconds );
    m_Seconds.setToolTipText( I18N.CHOREOGRAPHER.getString( "TimeStampField.seconds.TOOLTIP" ) );
    add( m_None);

    int GAP = 5;
    layout.stickTop( "date-label" );
    layout.stickLeft( "date-label" );
    // Each label is placed to the right of the one before it, at offsets of 90, 30 and 20. Each
    // widget is then aligned below its label by name, so these strings must match the names passed
    // to SwingFactory.
    layout.putRight( "hours-label", "date-label", true, 90 );
    layout.putRight( "minutes-label", "hours-label", true, 30 );
    layout.putRight( "seconds-label", "minutes-label", true, 20 );
    
    layout.alignBelow( "date", "date-label" );
    layout.alignBelow( "hours", "hours-label" );
    layout.alignBelow( "minutes", "minutes-label" );
    layout.alignBelow( "seconds", "seconds-label" );
    layout.putRight( "none", "seconds", true, GAP );

    I18N.CHOREOGRAPHER_MAP.injectComponents( "TimeStampField.", this );
  }
 
  /**
   * Sets the checkbox label. 
   * 
   * @param checkBoxLabel - the desired label. 
   * Ignored if the supplied string is null or empty.
   */
  public void setLabelForCheckBox( String checkBoxLabel)
  {
    // A null or empty label leaves the current checkbox text unchanged.
    if ( !StringUtil.isEmpty(checkBoxLabel) ) 
    {
      m_None.setText(checkBoxLabel);
    }
  }
  
  /**
   * Sets this field's date
   * @param d - the date to set; if null, defaults to none
   */
  public void setDate( Date d )
  {
    // A null date only ticks the checkbox. The chooser and spinners keep their old values, and
    // checkEnabled then disables them.
    if ( d == null )
    {
      m_None.setSelected( true );
    }
    else
    {
      m_None.setSelected( false );
      m_Date.setDate( d );
    
      // Calendar.getInstance uses the default time zone. HOUR_OF_DAY gives 0 to 23, which matches
      // the hours spinner, so a time of 14:05:09 sets the spinners to 14, 5 and 9.
      Calendar c = Calendar.getInstance();
      c.setTime( d );
      m_Hours.setValue( new Integer(c.get(Calendar.HOUR_OF_DAY)) );
      m_Minutes.setValue( new Integer(c.get(Calendar.MINUTE)) );
      m_Seconds.setValue( new Integer(c.get(Calendar.SECOND)) );
    }
    
    checkEnabled();
  }

  /**
   * Sets this field's date
   * @param t - the Timestamp containing the date to set;
   * if null, defaults to none
   */
  public void setDate( Timestamp t )
  {
    if ( t == null )
    {
      m_None.setSelected( true );
    }
    else
    {
      m_None.setSelected( false );
      // The day comes from the Timestamp's Calendar, while hour, minute and second come from the
      // Timestamp's own getters.
      Calendar c = t.getDate();
      m_Date.setDate( c.getTime() );
  
      m_Hours.setValue( new Integer(t.getHour()) );
      m_Minutes.setValue( new Integer(t.getMinute()) );
      m_Seconds.setValue( new Integer(t.getSecond()) );
    }
    
    checkEnabled();
  }
  /**
   * Returns this field's date
   * @return the date in the field;
   * if no date is specified, null is returned
   */
  public Date getDate()
  {
    // Returns null when "none" is ticked or the chooser holds no date.
    if( m_None.isSelected() || m_Date.getDate() == null )
    {
      return null;
    }
    
    // The chooser supplies the year, month and day, and the spinners overwrite the time fields.
    // For example, a chosen day at 09:30:00 with spinners at 14, 5 and 9 gives that same day at
    // 14:05:09. Milliseconds are kept from the chooser's date.
    Calendar c = Calendar.getInstance();
    c.setTime( m_Date.getDate() );
    c.set( Calendar.HOUR_OF_DAY, ((Integer)m_Hours.getValue()).intValue() );
    c.set( Calendar.MINUTE, ((Integer)m_Minutes.getValue()).intValue() );
    c.set( Calendar.SECOND, ((Integer)m_Seconds.getValue()).intValue() );
    
    return c.getTime();
  }
  
  // ItemListener override
  @Override
  public void itemStateChanged(ItemEvent e)
  {
    // This runs on both tick and untick. Unticking resets the chooser to the current moment and
    // drops the earlier date, while the spinners keep their values.
    checkEnabled();
    
    if ( !m_None.isSelected() )
    {
      m_Date.setDate( new Date() );
    }    
  }
  
  @Override
  public void setEnabled(boolean enabled)
  {
    // Toggles every direct child, including labels and struts, without looking at m_None. Enabling
    // therefore also enables the date and time widgets while "none" is ticked, until checkEnabled
    // runs again.
    super.setEnabled(enabled);
    Component[] children = this.getComponents();
    for (Component c : children)
      c.setEnabled(enabled);
  }

  private void checkEnabled()
  {
    boolean notNone = !m_None.isSelected();
      
    m_Date.setEnabled( notNone );
    // The chooser's inner components are switched one by one along with the chooser itself.
    Component[] cs = m_Date.getComponents();
    for (int i=0; i<cs.length; i++)
    {
      cs[i].setEnabled( notNone );
    }
    
    m_Hours.setEnabled( notNone );
    m_Minutes.setEnabled( notNone );
    m_Seconds.setEnabled( notNone );
  }
 
  private SpinnerModel range( int start, int stop )
  {
    // The initial value 0 and step 1 fit both ranges used here.
    return new SpinnerNumberModel( 0, start, stop, 1 );
  }
}
