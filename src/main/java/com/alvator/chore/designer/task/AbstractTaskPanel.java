/*
 * Base for task editor panels: it returns itself as the editing component and, each time it is
 * fetched, matches its enabled state to the license's edit permission. The cached flag means the
 * component tree is only re-enabled or disabled when that permission changes.
 */
package com.alvator.chore.designer.task;

import com.alvator.chore.ui.LicenseUtil;
import com.alvator.ui.SwingUtils;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class AbstractTaskPanel extends JPanel implements ITaskPanel {

    /*-------------------------------------------------------------------------*\
	** interface ITaskPanel Implementation
    \*-------------------------------------------------------------------------*/

    public JComponent getComponent() {
        updateReadOnlyStatus();
        return (this);
    }

     /*-------------------------------------------------------------------------*\
	** protected methods
	\*-------------------------------------------------------------------------*/

    protected void updateReadOnlyStatus() {
        boolean needUpdate = LicenseUtil.isEditable() != editable ;
        if (needUpdate) { 
           editable = LicenseUtil.isEditable() ;
           SwingUtils.setComponentEnabled(this, editable);
        }
    }   
   /**
    * Starts true, so a first check that still allows editing changes nothing.
    */
   private boolean editable = true ; 
}
