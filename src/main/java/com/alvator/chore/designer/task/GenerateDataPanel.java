/*
 * Edits a GenerateData task through one composite data source panel, plus the inherited name and
 * notes fields. setTask loads the task into the sub-panel with edit listeners detached. saveTask
 * copies the data store back only when the sub-panel reports itself dirty, and then always defers
 * to the superclass.
 */
package com.alvator.chore.designer.task;

import com.alvator.chore.model.GenerateData;
import com.alvator.chore.model.Task;
import com.alvator.chore.ui.I18N;

import javax.swing.JLabel;

public class GenerateDataPanel extends TaskPanel
{
  public GenerateDataPanel()
  {
    m_DataSource = new CompositeDataSourcePanel(new JLabel(I18N.CHOREOGRAPHER.getString("DataSourcePanel.TITLE")));

    add("datasource", m_DataSource);

    addNotes();

    // Layout

    m_Layout.putRight("name", "name-label", 10);

    m_Layout.putBelow("datasource", "name", 5);
    m_Layout.stickLeft("datasource");
    m_Layout.stickRight("datasource");

    m_Layout.putBelow("notes", "datasource", 5);
    m_Layout.stickLeft("notes");
    m_Layout.stickRight("notes");
    m_Layout.stickBottom("notes");
  }

  public void setTask(Task task)
  {
    registerEditListener(false);

    GenerateData generateData = (GenerateData) task;

    super.setTask(task);

    // The sub-panel receives the task, its data source identifier together with the task itself,
    // and its data store, in that order.
    m_DataSource.setTask(task);
    m_DataSource.setIdentifier(generateData.getDataSource(), generateData);
    m_DataSource.setDataStore(generateData.getDataStore());

    registerEditListener(true);
  }

  public void registerEditListener(boolean register)
  {
    super.registerEditListener(register);

    // Forwarding means the detach and reattach in setTask also cover the data source fields.
    m_DataSource.registerEditListener(register);
  }

  public void saveTask()
  {
    // This checks the sub-panel's own dirty flag, not the panel's, and only the data store is
    // copied here.
    if (m_DataSource.isDirty())
    {
      GenerateData generateData = (GenerateData) m_Task;

      generateData.setDataStore(m_DataSource.getDataStore());
    }

    super.saveTask();
  }

  protected CompositeDataSourcePanel m_DataSource;

  private static final long serialVersionUID = -3478097628409483708L;
}
