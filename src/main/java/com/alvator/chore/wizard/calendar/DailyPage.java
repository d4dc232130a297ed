/*
 * Edits a calendar's daily time intervals in an ordered two-column table of start and end times.
 * setWizard builds the table, preloads intervals from the wizard's calendar and attaches
 * listeners. Button commands add, remove, copy, paste and reorder rows, and each edit sets a dirty
 * flag. isPageComplete shows the model's first validation error, and getDailyIntervals returns
 * only the intervals that pass validation.
 */
package com.alvator.chore.wizard.calendar;

import com.alvator.chore.model.Calendar;
import com.alvator.chore.model.DailyInterval;
import com.alvator.chore.model.Holder;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.util.ClipboardUtil;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class DailyPage
    extends WizardPage
    implements ActionListener, TableModelListener
{
    public static final String NAME = "CalendarWizard.DailyPage";
    
    private OrderedEditableTable m_Table;
    private TimeIntervalModel m_Model;
    private TimeIntervalRenderer m_Renderer;
    private boolean m_IsDirty;

    public DailyPage()
    {
        super(NAME, "<dynamic>");
        I18N.CHOREOGRAPHER_MAP.injectObject(null, this, NAME);
        m_IsDirty = false;
    }

    @Override
    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);

        m_Component.setLayout(new BorderLayout());
        m_Component.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        
        // Intervals are loaded before this page listens to the model, so preloading an existing
        // calendar does not count as an edit.
        m_Model = new TimeIntervalModel();
        Calendar cal = ((CalendarWizard)wizard).getCalendar();
        if (cal != null)
            loadDailyIntervals(cal);
        m_Model.addTableModelListener(this);
        m_Model.addTableModelListener(new FieldWatcher(m_Wizard));

        m_Table = new OrderedEditableTable(m_Model, false, false);

        // A single renderer and a single editor serve both the start and end columns.
        m_Renderer = new TimeIntervalRenderer(m_Model, true);
        m_Table.setColumnRenderer(0, m_Renderer);
        m_Table.setColumnRenderer(1, m_Renderer);

        TimeIntervalEditor editor = new TimeIntervalEditor(m_Table, m_Model);
        m_Table.getTable().getColumnModel().getColumn(0).setCellEditor(editor);      
        m_Table.getTable().getColumnModel().getColumn(1).setCellEditor(editor);      

        m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        m_Table.setPreferredSize(new Dimension(300, 200));
        m_Table.addActionListener(this);
        m_Table.addActionListener(new FieldWatcher(m_Wizard));

        JScrollPane scroll = new JScrollPane(m_Table);
        scroll.setBorder(BorderFactory.createEmptyBorder());

        m_Component.add(scroll, BorderLayout.CENTER);
    }

    public boolean isPageComplete()
    {
        boolean ok = true;

        setError(null);

        // The first error the model finds becomes the page message; when there is none, the
        // setError(null) above has already cleared the old message.
        String error = m_Model.findFirstError();
        if (error != null)
        {
            setError(error);
            ok = false;
        }

        m_Wizard.getContainer().updateMessage();

        return ok;
    }

    private void loadDailyIntervals(Calendar cal)
    {
        List<DailyInterval> intervalList = cal.getDailyCalendarList();
        for (int i = 0; i < intervalList.size(); i++)
        {
            DailyInterval interval = intervalList.get(i);
            m_Model.add(interval);
        }
    }

    public List<DailyInterval> getDailyIntervals()
    {
        List<DailyInterval> result = new ArrayList<DailyInterval>();

        List<DailyInterval> list = m_Model.getEntries();
        for (int i = 0; i < list.size(); i++)
        {
            DailyInterval interval = list.get(i);
            try
            {
                // Each interval is validated on its own. One that throws ParseException is dropped
                // without a message, so saving keeps the valid rows instead of failing.
                TimeIntervalModel.validateAndFixLocale(interval);
                result.add(interval);
            }
            catch (ParseException ex)
            {
                // invalid, ignore
            }
        }

        return result;
    }

    //
    // Event Handlers
    //

    @Override
    public void actionPerformed(ActionEvent ev) 
    {
        String cmd = ev.getActionCommand();
        if ("plus".equals(cmd))
        {
            DailyInterval entry = new DailyInterval();
            // New rows start with the time pattern as placeholder text for both the start and the
            // end.
            entry.setStart("HH:mm:ss");
            entry.setEnd("HH:mm:ss");
            int idx = m_Model.add(entry);
            m_Table.select(idx);

            m_IsDirty = true;
        }
        else if ("minus".equals(cmd))
        {
            int[] idxs = m_Table.getSelectedRows();
            Arrays.sort(idxs);

            // Descending removal keeps lower indexes valid: selected rows {4, 2} sort to {2, 4}
            // and are removed as 4 then 2, and row 1 is selected afterwards.
            for (int i = idxs.length - 1; i >= 0; i--)
            {
                m_Model.remove(idxs[i]);
            }
            int sel = idxs[0] - 1;
            if (sel >= 0 && sel < m_Model.getRowCount())
            {
                m_Table.select(sel);
            }

            m_IsDirty = true;
        }
        else if ("copy".equals(cmd))
        {
            // Copies only the single selected row, wrapped in a Holder, to the clipboard; copying
            // does not change the page, so the dirty flag stays as it is.
            int idx = m_Table.getSelectedRow();

            DailyInterval cr = m_Model.getEntry(idx);
            Holder h = new Holder();
            h.addContent(cr);
            ClipboardUtil.setHolder(h);
        }
        else if ("paste".equals(cmd))
        {
            Holder h = ClipboardUtil.getHolder();
            Iterator<?> it = h.getContentIterator();
            int idx = -1;
            // Every DailyInterval in the holder is appended and other content types are skipped.
            // idx ends on the last row added and stays -1 when nothing matched, which leaves the
            // selection and the dirty flag unchanged.
            while (it.hasNext())
            {
                Object o = it.next();
                if (o instanceof DailyInterval)
                {
                    idx = m_Model.add((DailyInterval)o);
                }
            }
            if (idx >= 0)
            {
                m_Table.select(idx);
                m_IsDirty = true;
            }
        }
        else if ("up".equals(cmd))
        {
            // Only the first selected row moves, and the selection follows it: moving row 2 up
            // selects row 1, and moving it down selects row 3.
            int[] is = m_Table.getSelectedRows();
            m_Model.moveUp(is[0]);
            m_Table.select(is[0] - 1);
            m_IsDirty = true;
        }
        else if ("down".equals(cmd))
        {
            int[] is = m_Table.getSelectedRows();
            m_Model.moveDown(is[0]);
            m_Table.select(is[0] + 1);
            m_IsDirty = true;
        }
    }

    // implement TableModelListener    
    @Override
    public void tableChanged(TableModelEvent e)
    {
        m_IsDirty = true;
    }

    public boolean isDirty()
    {
        return m_IsDirty;
    }
}
