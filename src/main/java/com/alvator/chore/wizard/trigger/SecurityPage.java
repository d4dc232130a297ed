package com.alvator.chore.wizard.trigger;

import com.alvator.arch.ISecurity;
import com.alvator.chore.model.Security;
import com.alvator.chore.model.Trigger;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.wizard.datasource.BasicSecurityPage;

/**
 * Shows the security properties of a trigger, which determines who
 * can access it.
 *
 */
public class SecurityPage extends BasicSecurityPage {
    // m_Security: the trigger's current security settings
    private Security m_Security;
    // m_IsDirty: whether the security settings have been changed
    private boolean m_IsDirty;

    /**
     * @see com.alvator.ui.wizard.WizardPage#setWizard(com.alvator.ui.wizard.IWizard)
     */
    public void setWizard(IWizard wiz) {
        super.setWizard(wiz);

        // Load the trigger's security
        Trigger trigger = ((TriggerWizard)wiz).getTrigger();
        if(trigger != null) {
            // A trigger being edited keeps its own security settings, while a new trigger starts
            // from a fresh Security.
            m_Security = trigger.getSecurity();
        }else {
            m_Security = new Security();
        }
        // m_Security is set first because getSecurity returns this field and must not give null
        // during init.
        init();

        // Catch any changes to the status of the "Read Only" checkbox
        m_ReadOnly.addItemListener(new CodeBlock(this, "setReadOnlyFlag"));
    }

    /**
     * Update the wizard with changes to attribute "read-only"
     */
    public void setReadOnlyFlag() {
        // Delegate to higher-level wizard
        ((TriggerWizard)m_Wizard).setReadOnlyFlag();
    }

    /**
     * @see com.alvator.ui.wizard.WizardPage#getPreviousPage()
     */
    public IWizardPage getPreviousPage() {
        // If the wizard is hiding some of its internals, then only
        // the previous page reachable is basic info
        if(isHideInternals()) {
            // Pages between the basic info page and this one are skipped when internals are
            // hidden.
            return m_Wizard.getPage("TriggerWizard.BasicInfoPage");
        }else {
            return m_PreviousPage;
        }
    }

    /**
     * Update the Trigger's security values.
     * @param newTrigger the trigger to alter
     */
    public void performFinish(Trigger newTrigger) {
        // m_IsDirty is copied after doFinish, so any change made through setDirty during it is
        // included.
        super.doFinish();
        newTrigger.setSecurity(m_Security);
        newTrigger.setDirty(m_IsDirty);
    }

    // Internal I/O methods
    // --------------------
    /**
     * @see com.alvator.wizard.datasource.BasicSecurityPage#getSecurity()
     */
    protected ISecurity getSecurity() {
        return m_Security;
    }
    /**
     * @see com.alvator.wizard.datasource.BasicSecurityPage#setDirty(boolean)
     */
    protected void setDirty(boolean dirty) {
        m_IsDirty = dirty;
    }

    /**
     * @see com.alvator.wizard.datasource.BasicSecurityPage#getModuleName()
     */
    protected String getModuleName() {
        return "Choreographer";
    }
}
