package com.alvator.chore.ui.cron;

import com.alvator.chore.model.CronExpression;
import com.alvator.chore.ui.I18N;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Component;
import java.text.ParseException;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * CronExpressionRenderer class
 */
public class CronExpressionRenderer extends DefaultTableCellRenderer {
   
   /**
    * Construction of new CronExpressionRenderer.
    */
   public CronExpressionRenderer(CronExpressionModel model) {
      // Highlighting is off by default.
      this(model, false);
   }
   
   /**
    * Construction of new CronExpressionRenderer. 
    * If highlightInvalidCells is true, then invalid cells will be 
    * highlighted.
    */
   public CronExpressionRenderer(
      CronExpressionModel model, boolean highlightInvalidCells) {
      m_Model=model;
      m_HighlightCells = highlightInvalidCells;
      m_Highlighter = new CronExpressionHighlighter();
   }
   
   //----------------------------------------------------------------------------
   /*
    * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
    */
   @Override
   public Component getTableCellRendererComponent(
      JTable     table,
      Object     value,
      boolean    isSelected,
      boolean    hasFocus,
      int        row,
      int        column
   ) {
      Component c=super.getTableCellRendererComponent(
         table, value, isSelected, hasFocus, row, column
      );
      if( c instanceof JLabel ) {
         ((JLabel)c).setHorizontalAlignment(SwingConstants.CENTER);
      }
      // The renderer component is reused for every cell. Both branches therefore set the
      // foreground and the tooltip, so a red colour or tooltip does not carry over to the next
      // cell.
      if (m_HighlightCells){
         Component ret = m_Highlighter.highlight(c, row, column);
         // Called on the renderer itself, which is the component the superclass returned.
         setToolTip(ret.getForeground());
         return ret;
      } else {
         c.setForeground(Color.BLACK);
         setToolTipText(null);
         return c;
      }
   }
   
   /**
    * Check if table is contain any invalid CronExpression
    */
   public boolean hasInvalidCronExpression(){
      // Re-parses every column 0 value, so the result does not depend on whether highlighting is
      // enabled. Empty values are not counted as invalid.
      return m_Highlighter.searchCellWithColor(Color.RED);
   }

   /**
    * This function sets tooltip to the table cell if CronExpression is invalid.
    * @param fontColor foreground color of the cell
    */
   private void setToolTip(Color fontColor) {
      // A reference comparison works because getCellColor only ever returns the Color.RED or
      // Color.BLACK constants.
      if (fontColor == Color.RED)
         setToolTipText(I18N.CHOREOGRAPHER.getString("CronPreviewPanel.INVALID_CRON"));
      else
         setToolTipText(null);
   }
   
   private boolean m_HighlightCells = false;
   private CronExpressionHighlighter m_Highlighter;
   protected CronExpressionModel m_Model;
   private static final long serialVersionUID = 8587171688643747717L;

   //----------------------------------------------------------------------------
   /**
    * CronExpressionHighliter
    * Highlighter for all the table cells in the CronExpressionRenderer.
    */
   private class CronExpressionHighlighter {
      
      public CronExpressionHighlighter(){
      }
    
      public Component highlight(Component c, int row, int column) {
         Color fontColor = getCellColor(row, column);
         c.setForeground(fontColor);
         return c;
      }
    
      private Color getCellColor(int row, int column) {
         CronExpression entry = m_Model.getEntry(row);
         boolean validated=false;
         if( column == 0 ) {
            try{
               // A value counts as valid when this constructor accepts it without a
               // ParseException. Other exceptions propagate to the caller.
               new com.alvator.chore.util.CronExpression(entry.getValue());
               validated=true;
            }catch(ParseException e) {
               validated=false;
            }
         } else {
            // for remark, just return black color
            validated=true;
         }
         return validated? Color.BLACK : Color.RED; 
      }
       
      /**
       * Search through the entire column 0 of the table
       * returns true if any color.equals(targetColor) is found.
       */
      private boolean searchCellWithColor(Color targetColor){
         int count = m_Model.getRowCount();
         for(int row = 0; row < count ; row++){
            // Empty values that fail to parse are still painted red, but they are skipped here.
            if(m_Highlighter.getCellColor(row,0).equals(targetColor)
             && StringUtil.notEmpty((String)m_Model.getValueAt(row,0)))
              return true;
         } 
         return false;
      } 
    
   }  
}
