package com.alvator.chore.wizard.calendar;

import com.alvator.chore.ui.I18N;
import com.alvator.chore.ui.I18NCalendar;
import com.alvator.i18n.I18NUtil;

import java.awt.Color;
import java.awt.Component;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The default table cell renderer, according to the correctness of  the 
 * row to highlight the to-be-display row entry.
 */
public class CalendarDateRenderer extends DefaultTableCellRenderer {

	public CalendarDateRenderer ( CalendarDateModel model )
    {
        // Highlighting is off by default, so every cell is black with no tooltip.
        this (model, false); //Default is off
    }
    
    /**
     * Constructs the cell display renderer.
     * If you want to highlight invalid cells,
     * then pass in the 2nd parameter with 'true'.
     */
    public CalendarDateRenderer ( CalendarDateModel model, 
                                  boolean highlightInvalidCells )
    {
        m_Model            = model;
        m_HighlightCells   = highlightInvalidCells;
        
        m_Highlighter      = new CalendarDateHighlighter ();
    }
    
    /**
     * Renders the cell centered. If highlighting is enabled and the cell's 
     * content is not a valid date, then the displayed string in the cell 
     * will be shown in red.
     */
    @Override
    public Component getTableCellRendererComponent ( JTable table, 
                                                     Object object, 
                                                     boolean isSelected,
                                                     boolean hasFocus,
                                                     int row, 
                                                     int col )
    {
        // get the underline display component
        Component c = super.getTableCellRendererComponent ( table, 
                                                            object, 
                                                            isSelected,
                                                            hasFocus, 
                                                            row, 
                                                            col );

        // The superclass normally returns this same JLabel. The check only guards the cast.
        if (c instanceof JLabel) {
            ((JLabel)c).setHorizontalAlignment(SwingConstants.CENTER);
        }
        
        // The renderer instance is reused for every cell, so colour and tooltip are set on every
        // call. Otherwise the values from the previous cell would carry over.
        if ( m_HighlightCells )
        {
            m_Highlighter.highlight(c, row, col);
            
            // Set the tooltip by paying attention the cell's font color
            setToolTip (c.getForeground ());
        }
        else
        {
            // Default behavior
            c.setForeground ( Color.BLACK );
            // Cleared so a tooltip cannot stay from an earlier rendering.
            setToolTipText ( null );
        }
        
        return c;
    }
    
    /**
     * If the font color is RED, set the tool tip hint to the user, 
     * which shows today's date in the expected date pattern. 
     * If the font is not red colored, then there are no tooltips.
     */
    private void setToolTip (Color fontColor)
    {
        // The identity comparison works only because the highlighter assigns the Color.RED
        // constant itself. Any other red Color instance would not match.
        if ( fontColor == Color.RED )
        {
            // The hint shows today's date in the expected pattern as an example of valid input.
            setToolTipText ( I18NUtil.getString ( I18N.CHOREOGRAPHER,
                    "CalendarWizard.SpecificDatesPage.ToolTip.INVALID_TIME_FORMAT",
                    new Object[] {I18NCalendar.getDateString(new Date())} ) );
        }
        else
        {
            setToolTipText ( null );
        }
    }
    
    /**
     * If this field is set true, invalid date cells are marked red,
     * otherwise all cells are shown black. By default this field is false.
     */
    private boolean m_HighlightCells = false;
    
    protected CalendarDateModel m_Model;
    
    private CalendarDateHighlighter m_Highlighter;
    
    /**
     * This class is used to highlight invalid cells. 
     */
    private class CalendarDateHighlighter
    {
        public CalendarDateHighlighter ()
        {
            
        }
        
        public Component highlight ( Component c, int row, int column )
        {
            // The colour is worked out from the model entry, not from the rendered value.
            Color fontColor = getCellColor (row, column);
            
            // set font color
            c.setForeground (fontColor);
            
            return c;
        }
        
        /**
         * Returns red for a date cell that cannot be parsed, black otherwise.
         */
        private Color getCellColor ( int row, int column )
        {
            CalendarDate entry = m_Model.getEntry (row);
            
            boolean validated = false;
            
            // Only the date column is validated; the repeat and remark columns are always black.
            // An empty date also fails to parse, so its cell gets the red tooltip.
            if (column == 0)
            {
                try 
                {
                    entry.parseDate ();
                    validated = true;
                } 
                catch (ParseException pe)
                {
                    validated = false;
                }
                
            }
            else 
            {
                validated = true;
            }
            
            // Must return the Color.RED constant itself, because setToolTip compares by identity.
            return validated ? Color.BLACK : Color.RED;
        }
    }
    
    private static final long serialVersionUID = 8587171688643747717L;
}
