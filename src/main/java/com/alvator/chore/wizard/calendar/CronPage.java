/*
 * Lets the user keep a list of cron expressions in an editable one-column table for the calendar
 * wizard. setWizard builds the table, preloads expressions from the wizard's calendar and attaches
 * listeners. The add and remove buttons and any table change set a dirty flag that the wizard
 * reads. isPageComplete reports an error when the renderer finds an invalid expression, and
 * getCronExpressions returns the non-blank entries for saving.
 */
package com.alvator.chore.wizard.calendar;

import com.alvator.chore.model.Calendar;
import com.alvator.chore.model.CronExpression;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.ui.cron.CronExpressionEditor;
import com.alvator.chore.ui.cron.CronExpressionModel;
import com.alvator.chore.ui.cron.CronExpressionRenderer;
import com.alvator.ui.EditableTable;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class CronPage
    extends WizardPage 
    implements ActionListener, TableModelListener
{
    public static final String NAME = "CalendarWizard.CronPage";
    
    private EditableTable m_Table;
    private CronExpressionModel m_Model;
    private CronExpressionRenderer m_Renderer;
    /**
     * Set by button actions and table model events and never reset here, so it stays true once the
     * page has been edited.
     */
    private boolean m_IsDirty;

    public CronPage()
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
        
        m_Model = new CronExpressionModel();
        // Expressions are loaded before the listeners are added, so filling the table from an
        // existing calendar does not mark the page dirty.
        Calendar cal = ((CalendarWizard)wizard).getCalendar();
        if (cal != null)
            loadCronExpressions(cal);
        m_Model.addTableModelListener(this);
        m_Model.addTableModelListener(new FieldWatcher(m_Wizard));

        m_Table = new EditableTable(m_Model, false, false);
        m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        m_Table.setPreferredSize(new Dimension(300, 200));
        m_Table.addActionListener(this);
        m_Table.addActionListener(new FieldWatcher(m_Wizard));

        // The renderer also acts as the validator: isPageComplete asks it whether any expression
        // is invalid.
        m_Renderer = new CronExpressionRenderer(m_Model, true);
        m_Table.setColumnRenderer(0, m_Renderer);

        CronExpressionEditor editor = new CronExpressionEditor(m_Table, m_Model);
        m_Table.getTable().getColumnModel().getColumn(0).setCellEditor(editor);      

        JScrollPane scroll = new JScrollPane(m_Table);
        scroll.setBorder(BorderFactory.createEmptyBorder());

        m_Component.add(scroll, BorderLayout.CENTER);
    }

    public boolean isPageComplete()
    {
        boolean ok = true;

        // The previous error is cleared first so a corrected table stops showing it; updateMessage
        // then refreshes the wizard's message area in either case.
        setError(null);

        if (m_Renderer.hasInvalidCronExpression())
        {
            setError(I18N.CHOREOGRAPHER.getString("CalendarWizard.CronPage.ERROR"));
            ok = false;
        }

        m_Wizard.getContainer().updateMessage();

        return ok;
    }

    private void loadCronExpressions(Calendar cal)
    {
        List<CronExpression> cronList = cal.getCronExpressionsList();
        for (int i = 0; i < cronList.size(); i++)
        {
            CronExpression cron = cronList.get(i);
            m_Model.add(cron);
        }
    }

    public List<CronExpression> getCronExpressions()
    {
        List<CronExpression> result = new ArrayList<CronExpression>();

        List<CronExpression> list = m_Model.getEntries();
        for (int i = 0; i < list.size(); i++)
        {
            CronExpression cron = list.get(i);
            // Blank rows, such as one added with the plus button and never filled in, are left out
            // of the saved calendar.
            if (!StringUtil.isEmpty(cron.getValue()))
                result.add(cron);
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
            CronExpression entry = new CronExpression();
            // An empty value and remark give an editable blank row, which getCronExpressions skips
            // until it is filled in.
            entry.setValue("");
            entry.setRemark("");
            int idx = m_Model.add(entry);
            m_Table.select(idx);

            m_IsDirty = true;
        }
        else if ("minus".equals(cmd))
        {
            int[] idxs = m_Table.getSelectedRows();
            // Rows are removed from the highest index down so each removal leaves the lower
            // indexes valid, e.g. selected {3, 1} sorts to {1, 3}, then row 3 goes first and row 1
            // second.
            Arrays.sort(idxs);

            for (int i = idxs.length - 1; i >= 0; i--)
            {
                m_Model.remove(idxs[i]);
            }
            // Selects the row above the first one removed: removing rows 1 and 3 selects row 0,
            // while removing row 0 leaves nothing selected.
            int sel = idxs[0] - 1;
            if (sel >= 0 && sel < m_Model.getRowCount())
            {
                m_Table.select(sel);
            }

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
