/*
 * Contract for a task editor panel: it exposes its Swing component, loads and returns a task,
 * writes edits back, and offers an update hook.
 */
package com.alvator.chore.designer.task;

import com.alvator.chore.model.Task;

import javax.swing.JComponent;

public interface ITaskPanel
{
  public JComponent getComponent();

  public void setTask(Task task);

  public Task getTask();

  public void saveTask();

  public void update();
}
