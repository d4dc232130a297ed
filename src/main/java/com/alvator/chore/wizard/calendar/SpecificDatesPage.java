/*
 * Keeps an ordered, editable table of specific dates for the calendar being edited in the wizard.
 * When the page is attached to a wizard, setWizard builds a CalendarDateModel, fills it from the
 * wizard's Calendar and wraps it in an OrderedEditableTable. The table's toolbar commands come
 * back to actionPerformed. Every toolbar change and every model event sets the dirty flag that
 * isDirty reports. getSelectedDays turns the model rows back into DateString objects.
 */
package com.alvator.chore.wizard.calendar;

import com.alvator.chore.model.Calendar;
import com.alvator.chore.model.DateString;
import com.alvator.chore.model.Holder;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.util.ClipboardUtil;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * this class represent a wizard page allows user to add
 * specific dates to the calendar
 */
public class SpecificDatesPage extends WizardPage
    implements ActionListener, TableModelListener  {
    /**
     * This is the constructor for class SpecificDatesPage
     */
    public SpecificDatesPage() {
        super(NAME,"<dynamic>") ;
    	I18N.CHOREOGRAPHER_MAP.injectObject(null, this, NAME);
        m_IsDirty = false;
    }

    /**
     * this overridden method is used the initialize the wizard page,
     * this method is invoked when the class has been assigned to a wizard
     *
     * @param wizard is the wizard that will contain this wizard page
     */
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        
        m_Component.setLayout( new BorderLayout() );

        m_Component.setBorder( BorderFactory.createEmptyBorder(10,10,10,10) );
        // A new model is built on every call, so the table always starts from the wizard's current
        // calendar and not from earlier edits.
        m_Model = new CalendarDateModel();

        // The wizard must be a CalendarWizard for this cast to work; a null calendar just leaves
        // the table empty.
        Calendar cal = ((CalendarWizard)wizard).getCalendar();
        if (cal != null) {
            loadSelectedDays(cal);
        }
        
        // The listener is registered only after the initial load, so filling the model from the
        // calendar does not mark the page dirty.
        m_Model.addTableModelListener(this);

        m_Table = new OrderedEditableTable(m_Model, false, false);
        CalendarDateRenderer renderer = new CalendarDateRenderer(m_Model, true);
        m_Table.setColumnRenderer(0, renderer);
        m_Table.getTable().getColumnModel().getColumn(0).setCellEditor(new CalendarDateEditor(m_Table, m_Model));
        
        m_Table.setAutoResizeMode( JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS );
        m_Table.setPreferredSize( new Dimension(300,200) );
        // Toolbar commands such as "plus", "minus", "copy", "paste", "up" and "down" arrive in
        // actionPerformed below.
        m_Table.addActionListener(this);
        m_Table.getTable().setRowHeight(25);

        JScrollPane scroll = new JScrollPane( m_Table );
        scroll.setBorder( BorderFactory.createEmptyBorder() );

        m_Component.add("Center",scroll);
    }

    /**
     * The page sets no requirement of its own, so even an empty date list counts as complete.
     */
    public boolean isPageComplete() {
        return true;
    }

    /**
     * Each DateString's value, yearly flag and remark are copied into a new CalendarDate row, in
     * list order.
     */
    private void loadSelectedDays(Calendar cal) {
        List<DateString> dates = cal.getSpecificDatesList();

        CalendarDate date = null;
        for (DateString dateString : dates) {
            date = new CalendarDate();
            date.setNormalizedDateString(dateString.getValue());
            date.setRepeatYearly(dateString.isRepeatedYearly());
            date.setRemark(dateString.getRemark());
            m_Model.add(date);
        }
    }
    /**
     * Rows whose normalized date string is empty are left out, such as a row added with "plus" but
     * never filled in. For example, three rows with one blank give two DateStrings.
     */
    public List<DateString> getSelectedDays() {
        List<DateString> result = new ArrayList<DateString>();
        List<CalendarDate> dates = m_Model.getEntries();

        for (CalendarDate date : dates) {
            String dateString = date.getNormalizedDateString();
            if (dateString.length() > 0) {
                DateString dateStr = new DateString();
                dateStr.setValue(dateString);
                dateStr.setRepeatedYearly(date.getRepeatedYearly());
                dateStr.setRemark(date.getRemark());
                result.add(dateStr);
            }
        }
        
        
        return result;
    }

    public void actionPerformed(ActionEvent ev) {
        String cmd = ev.getActionCommand();
        if ("plus".equals(cmd)) {
            CalendarDate entry = new CalendarDate("", false);
            // add returns the index of the new blank row, which is then selected so the user can
            // edit it at once.
            int idx = m_Model.add(entry);
            m_Table.select(idx);
            m_IsDirty = true;
        }
        else if ("minus".equals(cmd)) {
            int[] idxs = m_Table.getSelectedRows() ;
            // The indices are sorted and removed from the highest down, so that each removal
            // leaves the indices still to be removed unchanged. For example, with {2,5} selected,
            // row 5 is removed first and then row 2.
            Arrays.sort(idxs) ;
            for (int i = idxs.length - 1 ; i >= 0 ; i--) {
                m_Model.remove(idxs[i]);
            }
            
            // The selection moves to the row just above the first removed one. If row 0 was among
            // those removed, sel is -1 and nothing is selected.
            int sel = idxs[0] - 1 ;
            
            if ((sel >= 0) &&
                (sel < m_Model.getRowCount()))
            {
            	m_Table.select(sel) ;
            }

            m_IsDirty = true;
        }
        else if ("copy".equals(cmd)) {
            // Only the lead selected row is copied, wrapped in a Holder on the shared clipboard.
            int idx = m_Table.getSelectedRow();
            CalendarDate cr = m_Model.getEntry(idx);
            Holder h = new Holder();
            h.addContent(cr);
            ClipboardUtil.setHolder(h);
        }
        else if ("paste".equals(cmd)) {
            Holder h = ClipboardUtil.getHolder();
            Iterator it = h.getContentIterator();

            int idx = -1;
            // Every CalendarDate in the holder is appended and other content is skipped, so idx
            // ends at the last row added.
            while (it.hasNext()) {
                Object o = it.next();
                if (o instanceof CalendarDate)
                    idx = m_Model.add((CalendarDate) o);
            }

            // If nothing was pasted, the selection and the dirty flag stay as they were.
            if (idx >= 0) {
                m_Table.select(idx);
                m_IsDirty = true;
            }
        }
        else if ("up".equals(cmd)) {
            int[] rows = m_Table.getSelectedRows() ;
            // Only the first selected row moves, and the selection follows it to its new position.
            m_Model.moveUp(rows[0]);
            m_Table.select(rows[0] - 1);

            m_IsDirty = true;
        }
        else if ("down".equals(cmd)) {
            int[] rows = m_Table.getSelectedRows() ;
            m_Model.moveDown(rows[0]);
            m_Table.select(rows[0] + 1);

            m_IsDirty = true;
        }
    }

    /**
     * Any model event marks the page dirty, including cell edits made through the date editor.
     */
    public void tableChanged(TableModelEvent e) {
        m_IsDirty = true;
    }

    public boolean isDirty() {
        return m_IsDirty;
    }

    private OrderedEditableTable m_Table;
    private CalendarDateModel m_Model;
    private boolean m_IsDirty;
    
    public static final String NAME = "CalendarWizard.SpecificDatesPage";
}
