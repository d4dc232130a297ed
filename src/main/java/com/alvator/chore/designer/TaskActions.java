/*
 * Swing actions for the task tree's editing commands: add a task of a given type, copy, cut,
 * paste, delete and toggle enabled. Each action keeps the task it was created for; add and paste
 * treat it as a CompositeTask parent, while the others act on the task or its parent. Copy, cut
 * and paste exchange tasks through a Holder kept by ClipboardUtil. Add and paste both go through
 * addTask, which places an OnFailure task only under a Job and keeps it at the end of the parent's
 * list.
 */
package com.alvator.chore.designer;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.chore.designer.task.ITaskPanel;
import com.alvator.chore.designer.task.TaskPanel;
import com.alvator.chore.model.CompositeTask;
import com.alvator.chore.model.Holder;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.OnFailure;
import com.alvator.chore.model.Task;
import com.alvator.chore.ui.ChoreographerAction;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.util.ClipboardUtil;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TaskActions {
	public static abstract class TaskAction extends ChoreographerAction {
		protected Task m_Task;
		
		public TaskAction(String name, Task task) {
			super(name);
			m_Task = task;
		}
	}
	
	/**
	 * Action to add the task of the specified type. 
	 */
	public static class AddAction extends TaskAction {
		private JTree m_Tree;
		private String m_Type;
		
		public AddAction(JTree tree, Task t, String type) {
			// The action name key is "TaskType." plus the type, so type "Echo" gives
			// "TaskType.Echo".
			super("TaskType." + type, t);
			m_Tree = tree;
			m_Type = type;
			
			putValue(Action.SMALL_ICON, TaskPanel.getIcon(m_Type));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				Task task = TaskFactory.newTask(m_Type);
				// A non-composite task makes this cast fail; that, like a TaskFactory failure, is
				// caught below and reported.
				CompositeTask parent = (CompositeTask)m_Task;
				
				Task taskToFocus = addTask(parent, task);
				// The returned task may be the new one, the existing OnFailure kept after a
				// cancelled overwrite, or the parent when the add was refused.
				TreePath path = taskToFocus.getTreeModel().getTreePath(taskToFocus);
				m_Tree.setSelectionPath(path);
			}
			catch (Exception ex) {
				Elixir.error(I18N.CHOREOGRAPHER.getString("TaskActions.ERROR_CANT_ADD_TASK"), ex);
			}
		}
	}
	
	/**
	 * Action to copy the task.
	 */
	public static class CopyAction extends TaskAction {
		public CopyAction(Task t) {
			super("Task.Copy", t);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// The fresh Holder with just this task replaces whatever ClipboardUtil held before.
			Holder h = new Holder();
			h.addContent(m_Task);
			ClipboardUtil.setHolder(h);
		}
	}
	
	/**
	 * Action to cut the task.
	 */
	public static class CutAction extends TaskAction {
		public CutAction(Task t) {
			super("Task.Cut", t);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			Holder h = new Holder();
			h.addContent(m_Task);
			ClipboardUtil.setHolder(h);
			
			// A task without a parent is still put on the clipboard but is not removed.
			CompositeTask parent = m_Task.getParent();
			if (parent != null) {
				parent.removeTask(m_Task);
				parent.setDirty(true);
			}
		}
	}
	
	/**
	 * Action to paste the task.
	 */
	public static class PasteAction extends TaskAction {
		public PasteAction(Task t) {
			super("Task.Paste", t);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			CompositeTask parent = (CompositeTask)m_Task;
			Holder h = ClipboardUtil.getHolder();
			// Each Task in the holder is added in iteration order through addTask, so the
			// OnFailure placement rules apply; any other content is skipped.
			Iterator<?> it = h.getContentIterator();
			while (it.hasNext()) {
				Object obj = it.next();
				if (obj instanceof Task) {
					addTask(parent, (Task)obj);
				}
			}
		}
	}
	
	/**
	 * Action to delete the task.
	 */
	public static class DeleteAction extends TaskAction {
		public DeleteAction(Task t) {
			super("Task.Delete", t);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			CompositeTask parent = m_Task.getParent();
			if (parent != null) {
				parent.removeTask(m_Task);
				parent.setDirty(true);
			}
		}
	}
	
	/**
	 * Action to enable/disable the task.
	 */
	public static class EnableAction extends TaskAction {
		ITaskPanel m_TaskPanel;
		
		public EnableAction(ITaskPanel panel, Task t) {
			// The label is fixed from the state at construction: "Task.Disable" for an enabled
			// task, "Task.Enable" otherwise.
			super(t.isEnabled() ? "Task.Disable" : "Task.Enable", t);
			m_TaskPanel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			m_Task.setEnabled(!m_Task.isEnabled());
			m_Task.setDirty(true);
			
			// The panel is refreshed only when it is currently showing this task.
			if (m_Task == m_TaskPanel.getTask()) {
				m_TaskPanel.update();
			}
		}
	}

	/**
	 * Returns the task the tree should select. For example, with parent children [Echo,
	 * OnFailure], adding Script inserts it at index 1, giving [Echo, Script, OnFailure], while
	 * adding another OnFailure asks whether to overwrite the existing one.
	 */
	private static Task addTask(CompositeTask parent, Task task) {
		if (task instanceof OnFailure && !(parent instanceof Job)) {
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			JOptionPane.showMessageDialog(f.getFrame(),
					I18N.CHOREOGRAPHER.getString("AddOnFailureDialog.ERROR_MESSAGE"),
					I18N.CHOREOGRAPHER.getString("AddTaskDialog.TITLE"), 
					JOptionPane.ERROR_MESSAGE);
			// Nothing changes here; returning the parent makes the caller select it.
			return parent;
		}
		
		Task taskToFocus = null;
		
		if (parent.getTaskCount() > 0) {
			int lastTaskIndex = parent.getTaskCount()-1;
			Task lastTask = parent.getTask(lastTaskIndex);
			if (lastTask instanceof OnFailure) {
				if (task instanceof OnFailure) {
					ElixirFrame f = Elixir.get(ElixirFrame.class);
					int answer = JOptionPane.showConfirmDialog(f.getFrame(),
							I18N.CHOREOGRAPHER.getString("OverwriteOnFailureDialog.MESSAGE"),
							I18N.CHOREOGRAPHER.getString("OverwriteTaskDialog.TITLE"), 
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					// On OK the old OnFailure is replaced by the new one at the end; on cancel
					// nothing changes and the existing handler gets focus.
					if (answer == JOptionPane.OK_OPTION) {
						parent.removeTask(lastTask);
						parent.addTask(task);
						parent.setDirty(true);
						taskToFocus = task;
					}
					else {
						taskToFocus = lastTask;
					}
				}
				else {
					// Inserting at the last index shifts the OnFailure up by one, so it stays
					// last.
					parent.addTask(lastTaskIndex, task);
					parent.setDirty(true);
					taskToFocus = task;
				}
			}
			else {
				parent.addTask(task);
				parent.setDirty(true);
				taskToFocus = task;
			}
		}
		else {
			parent.addTask(task);
			parent.setDirty(true);
			taskToFocus = task;
		}
		
		return taskToFocus;
	}
}
