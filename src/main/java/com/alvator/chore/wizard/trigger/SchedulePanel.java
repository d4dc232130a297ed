package com.alvator.chore.wizard.trigger;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chore.model.Trigger;
import com.alvator.ui.wizard.WizardPage;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Abstract base class for the configuration panels that allow the
 * user to set a trigger's schedule.
 *
 */
public abstract class SchedulePanel extends JPanel {

    // m_Layout: the layout for this panel
    protected ArchLayout m_Layout;
    // m_WizardPage: the surrounding wizard page that holds this panel
    protected WizardPage m_WizardPage;
    private static final long serialVersionUID = -1490052847567003432L;

    /**
     * @param name the component name of this panel
     * @param wizardPage the surrounding wizard page
     */
    public SchedulePanel(String name, WizardPage wizardPage) {
        super();

        setName(name);
        setBorder(null);
        // Panels start hidden; SchedulerOptionPage shows only the one that is selected.
        setVisible(false);

        m_Layout = new ArchLayout();
        setLayout(m_Layout);
        m_WizardPage = wizardPage;

        setBorder(BorderFactory.createTitledBorder(""));
        // Every schedule panel has the same preferred size, so they can share one spot on the
        // page.
        setPreferredSize(new Dimension(470, 200));

        // These abstract methods run from the constructor, before subclass field initializers.
        // Subclass fields assigned in them must therefore have no initializers.
        addComponents();
        layoutComponents();
    }

    /**
     * @param trigger the trigger to update with
     */
    public abstract void updateContent(Trigger trigger);

    /**
     * @return true if the panel has all its required fields specified
     */
    public abstract boolean isPanelComplete();

    /**
     * @param trigger the trigger to finalize content for
     */
    public abstract void performFinish(Trigger trigger);

    protected abstract void addComponents();
    protected abstract void layoutComponents();
}
