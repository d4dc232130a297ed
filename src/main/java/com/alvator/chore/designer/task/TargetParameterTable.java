/*
 * Ordered editable table that, when built with showCleanup true, shows a popup at the mouse
 * position with a single entry for clearing unused parameters.
 */
package com.alvator.chore.designer.task;

import com.alvator.chore.ui.I18N;
import com.alvator.ui.OrderedEditableTable;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.table.TableModel;

public class TargetParameterTable extends OrderedEditableTable
{
  public TargetParameterTable(TableModel model, boolean showEdit, boolean showCleanup)
  {
    super(model, showEdit);
    m_ShowCleanup = showCleanup;
  }

  protected void doPopup(MouseEvent ev)
  {
    // Without showCleanup no popup appears; the item sends the action command clear to this
    // table's own action handling.
    if (m_ShowCleanup)
    {
      JPopupMenu pm = new JPopupMenu();
      JMenuItem mi = new JMenuItem(I18N.CHOREOGRAPHER.getString("TargetParameterTable.ClearUnused"));
      mi.setActionCommand("clear");
      mi.addActionListener(this);
      pm.add(mi);
      pm.show(ev.getComponent(), ev.getX(), ev.getY());
    }
  }

  private boolean m_ShowCleanup;
}
