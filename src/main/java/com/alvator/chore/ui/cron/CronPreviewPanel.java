/*
 * A scroll pane that shows a cron string and up to three of its next firing times, laid out with
 * ArchLayout by component name. setCronString updates the displayed string and recomputes the
 * times. It clears every result label first, then parses the expression and chains
 * getNextValidTimeAfter from now, feeding each result into the next call. A parse failure, an
 * exception from the first lookup, or an UnsupportedOperationException shows the invalid message,
 * plus a hint when showToolTip was set. A null match ends the list early, leaving the later labels
 * empty.
 */
package com.alvator.chore.ui.cron;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.ui.I18NCalendar;
import com.alvator.chore.util.CronExpression;
import com.alvator.ui.SwingFactory;

import java.awt.Dimension;
import java.text.ParseException;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Cron Preview panel will display the next 3 scheduled time for
 * the supplied CronExpression.
 */
public class CronPreviewPanel extends JScrollPane {
   public CronPreviewPanel(String name, boolean showToolTip) {
      // m_Preview is created by its field initializer, which runs before this body.
      m_Preview.setName("preview-area");
      m_Preview.setBorder(null);
      ArchLayout layout= new ArchLayout();
      m_Preview.setLayout(layout);
      setName(name);
      setViewportView(m_Preview);
      TitledBorder border = BorderFactory.createTitledBorder(I18N.CHOREOGRAPHER.getString("CronPreviewPanel.TITLE"));
      border.setTitleJustification(TitledBorder.CENTER);
      setBorder(border);
      setPreferredSize(new Dimension(330, 120));
      JLabel cronLabel = SwingFactory.newLabel("cron-label");
      cronLabel.setText(I18N.CHOREOGRAPHER.getString("CronPreviewPanel.CRON"));    
      m_PreviewCron = SwingFactory.newLabel("cron-value");
      m_MatchLabel = SwingFactory.newLabel("example-label");
      m_ToolTipLabel = SwingFactory.newLabel("tooltip-label");
      m_ShowToolTip = showToolTip;
      m_Match1= SwingFactory.newLabel("match1");
      m_Match2= SwingFactory.newLabel("match2");
      m_Match3= SwingFactory.newLabel("match3");
      m_Preview.add(cronLabel);
      m_Preview.add(m_PreviewCron);
      m_Preview.add(m_MatchLabel);
      m_Preview.add(m_ToolTipLabel);
      m_Preview.add(m_Match1);
      m_Preview.add(m_Match2);
      m_Preview.add(m_Match3);
      // Constraints refer to components by the names given to SwingFactory.newLabel, so those
      // names and these strings must match.
      layout.stickTop("cron-label");
      layout.stickLeft("cron-label", 5);
      layout.stickTop("cron-value");
      layout.putRight("cron-value", "cron-label", 40);      
      layout.alignBelow("example-label", "cron-label", 5);
      layout.alignBelow("tooltip-label", "example-label", 5);      
      layout.hCenter("match1");
      // The dates column is horizontally centered and starts level with the hint label.
      layout.alignTop("match1", "tooltip-label");
      layout.alignBelow("match2", "match1", 1);
      layout.alignBelow("match3", "match2", 1);
   }

   public void setCronString(String cronString){
      m_PreviewCron.setText(cronString);
      updateMatchingDates(cronString);
   }
   
   private void updateMatchingDates(String cronString) {
      // Every label is reset before parsing, so no result from a previous expression survives any
      // exit path.
      m_MatchLabel.setText(I18N.CHOREOGRAPHER.getString("CronPreviewPanel.MATCHING_DATES"));
      m_ToolTipLabel.setText("");
      m_Match1.setText("");
      m_Match2.setText("");
      m_Match3.setText("");
      try {
         CronExpression cron=new CronExpression(cronString);
         Date nextMatch=null;
         try{ 
            // Any exception from the first lookup is rethrown as a ParseException and handled as
            // an invalid expression. The second and third lookups are not wrapped.
            nextMatch=cron.getNextValidTimeAfter(new Date());
         } catch( Exception e ) {
            throw new ParseException(e.getMessage(),0);
         }
         // A null result means no future time matches, so the header is replaced with the
         // no-matching-dates text.
         if( nextMatch==null ) {
            m_MatchLabel.setText(I18N.CHOREOGRAPHER.getString("CronPreviewPanel.NO_MATCHING_DATES"));
            return;
         } else {
            // The date pattern comes from the resource bundle.
            String dateFormat = I18N.CHOREOGRAPHER.getString("CronPreviewPanel.DATE_FORMAT");
            m_Match1.setText(I18NCalendar.getDateString(nextMatch, dateFormat));
            // Each search starts after the previous match. For an expression firing on the hour,
            // at 10:20 the labels show 11:00, 12:00 and 13:00.
            nextMatch=cron.getNextValidTimeAfter(nextMatch);
            if( nextMatch==null ) return;
            m_Match2.setText(I18NCalendar.getDateString(nextMatch, dateFormat));
            nextMatch=cron.getNextValidTimeAfter(nextMatch);
            if( nextMatch==null ) return;
            m_Match3.setText(I18NCalendar.getDateString(nextMatch, dateFormat));
            return;
         }
      } catch( ParseException e ) {
         String errMsg = I18N.CHOREOGRAPHER.getString("CronPreviewPanel.INVALID_CRON");
         m_MatchLabel.setText(errMsg);
         if (m_ShowToolTip){
            String tooltip = I18N.CHOREOGRAPHER.getString("CronPreviewPanel.TOOLTIP");
            m_ToolTipLabel.setText(tooltip);
         }
         return;
      }   
      catch( UnsupportedOperationException e ) {
         String errMsg = I18N.CHOREOGRAPHER.getString("CronPreviewPanel.INVALID_CRON");
         m_MatchLabel.setText(errMsg);
         if (m_ShowToolTip){
            String tooltip = I18N.CHOREOGRAPHER.getString("CronPreviewPanel.TOOLTIP");
            m_ToolTipLabel.setText(tooltip);
         }
         return; 
      }
   }
   
   private static final long serialVersionUID = -7023587175719153520L;
   
   private JPanel m_Preview=new JPanel();
   private JLabel m_PreviewCron;
   private JLabel m_MatchLabel;   
   private JLabel m_ToolTipLabel;
   /**
    * Set once in the constructor; decides whether the hint text accompanies the invalid message.
    */
   private boolean m_ShowToolTip;
   private JLabel m_Match1;
   private JLabel m_Match2;
   private JLabel m_Match3;
}
