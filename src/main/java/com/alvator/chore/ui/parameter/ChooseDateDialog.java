/*
 * Lets the user pick a date in a modal dialog and returns the result as text formatted by the
 * caller's DateFormat. The constructor builds the panels, sizes and positions the dialog, then
 * blocks in setVisible(true) until ok() or cancel() disposes it, so getSelectedValue() is read
 * after construction returns. A null result means cancelled or closed, an empty string means OK
 * with no date picked, and any other value comes from the formatter.
 */
package com.alvator.chore.ui.parameter;

import com.alvator.chore.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ChooseDateDialog extends JDialog {

    private static final long serialVersionUID = -2472995538867636113L;

    /**
     * Constructor.
     * 
     * @param paramName    Name of the parameter.
     * @param dateChooser  Date chooser component.
     */
    public ChooseDateDialog(
            Component parent,
            String title,
            String paramName,
            JDateChooser dateChooser,
            DateFormat dateFormatter) {
        super();
        
        m_DateChooser = dateChooser;
        m_DateFormatter = dateFormatter;
        
        setTitle(title);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        /*
         * Content pane
         */
        JPanel c = new JPanel();
        String contentPaneName = "content-pane"; //$NON-NLS-1$
        c.setName(contentPaneName);
        c.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Only the width is fixed, at 200 pixels; the chooser keeps its own preferred height.
        dateChooser.setPreferredSize(new Dimension(200, dateChooser.getPreferredSize().height));
        c.add(dateChooser);
        
        /*
         * South pane - Ok & Cancel buttons
         */
        JPanel south = new JPanel();
        String southPaneName = "south-pane"; //$NON-NLS-1$
        south.setName(southPaneName);
        
        JButton OkButton = SwingFactory.newOkButton(new CodeBlock(this, "ok")); //$NON-NLS-1$
        OkButton.setText(I18N.CHOREOGRAPHER.getString("OK")); //$NON-NLS-1$
        JButton CancelButton = SwingFactory.newCancelButton(
                new CodeBlock(this, "cancel")); //$NON-NLS-1$
        CancelButton.setText(I18N.CHOREOGRAPHER.getString("CANCEL")); //$NON-NLS-1$
        south.add(OkButton);
        south.add(CancelButton);
        
        setLayout(new BorderLayout());
        Container dialogPane = getContentPane();
        dialogPane.add(c, BorderLayout.CENTER);
        dialogPane.add(south, BorderLayout.SOUTH);
        
        pack();
        Dimension dim = getPreferredSize();
        // Enforces a minimum size of 250 by 100 pixels, e.g. a packed preferred size of 230 by 120
        // becomes 250 by 120.
        dim.width = Math.max(250, dim.width);
        dim.height = Math.max(100, dim.height);
        setSize(dim);
        setLocationRelativeTo(parent);
        
        // setModal must come before setVisible, because only then does setVisible block the caller
        // until dispose().
        setModal(true);
        setVisible(true);
    }
    
    public String getSelectedValue() {
        return m_SelectedValue;
    }
    
    public void ok() {
        // A null chooser date gives an empty string, which keeps OK-without-a-date apart from
        // cancel, where the value stays null.
        m_SelectedValue = m_DateChooser.getDate() != null ? m_DateFormatter.format(m_DateChooser.getDate()) : "";
        dispose();
    }
    
    public void cancel() {
        dispose();
    }
    
    private String m_SelectedValue = null;
    private JDateChooser m_DateChooser = null;
    private DateFormat m_DateFormatter = null;
}
