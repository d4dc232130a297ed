/*
 * Edits a data loop task, whose data source is shown in an embedded schema panel placed between
 * the name and the notes. setTask fills the common fields, then hands the task and its data source
 * identifier to that panel, all with edit listening switched off.
 */
package com.alvator.chore.designer.task;

import com.alvator.chore.model.DataLoop;
import com.alvator.chore.model.Task;
import com.alvator.chore.ui.I18N;

import javax.swing.JLabel;

/**
 *    UI panel to edit DataLoop tasks.
 */
public class DataLoopPanel extends TaskPanel {

   /*-------------------------------------------------------------------------*\
	** Static Variables
   \*-------------------------------------------------------------------------*/
   private static final long serialVersionUID = 743776323286316212L;

   /*-------------------------------------------------------------------------*\
	** Instance Variables
   \*-------------------------------------------------------------------------*/

   private DataSchemaPanel m_DataSource =
      new DataSchemaPanel(new JLabel(
         I18N.CHOREOGRAPHER.getString("DataSourcePanel.TITLE")));

   /*-------------------------------------------------------------------------*\
	** Constructor
   \*-------------------------------------------------------------------------*/

   public DataLoopPanel() {
      // The key "datasource" ties this component to the layout rules below.
      add("datasource", m_DataSource);
      addNotes();

      // layout name
      m_Layout.putRight("name", "name-label", 10);

      // layout source
      m_Layout.putBelow("datasource", "name", 5);
      m_Layout.stickLeft("datasource");
      m_Layout.stickRight("datasource");

      // layout notes
      m_Layout.putBelow("notes", "datasource", 5);
      m_Layout.stickLeft("notes");
      m_Layout.stickRight("notes");
      m_Layout.stickBottom("notes");
   }

   /*-------------------------------------------------------------------------*\
	** overrides TaskPanel
   \*-------------------------------------------------------------------------*/

   public void setTask(Task task) {
      // Off while loading, so filling the fields, including those of the embedded data source
      // panel, does not count as an edit.
      registerEditListener(false);
      DataLoop dataLoop = (DataLoop)task;
      super.setTask(task);

      // set data source
      m_DataSource.setTask(task);
      // setIdentifier makes the embedded panel reload its schema from the new data source name.
      m_DataSource.setIdentifier(dataLoop.getDataSource(), dataLoop);

      // Listening resumes only after the embedded panel is filled, so its schema reload is not
      // taken as an edit.
      registerEditListener(true);
   }
}
