/*
 * Edits a call-job task, whose only task-specific field is the job reference shown in the
 * identifier panel. The identifier panel's action opens a repository chooser limited to the job
 * file type, and a confirmed selection replaces the reference's name with the chosen file's path.
 * setTask loads the reference with edit listening switched off, so filling the panel does not mark
 * it dirty.
 */
package com.alvator.chore.designer.task;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.chore.model.CallJob;
import com.alvator.chore.model.Task;
import com.alvator.chore.ui.I18N;
import com.alvator.v2.repository.FileObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/**
 *    UI panel to edit CallJob tasks.
 */
public class CallJobPanel extends TaskPanel
   implements ActionListener {

   /*-------------------------------------------------------------------------*\
	** Instance Variables
   \*-------------------------------------------------------------------------*/

   protected IdentifierPanel m_Identifier =
      new IdentifierPanel(new JLabel(
         I18N.CHOREOGRAPHER.getString(
            "CallJobPanel.IdentifierPanel.TITLE")));

   /*-------------------------------------------------------------------------*\
	** Constructor
   \*-------------------------------------------------------------------------*/

   public CallJobPanel() {

      m_Identifier.addActionListener(this);
      add("id", m_Identifier);
      addNotes();

      // layout name
      m_Layout.putRight("name", "name-label", 10);

      // layout id
      m_Layout.putBelow("id", "name", 5);
      m_Layout.stickLeft("id");
      m_Layout.stickRight("id");

      // layout notes
      m_Layout.putBelow("notes", "id", 5);
      m_Layout.stickLeft("notes");
      m_Layout.stickRight("notes");
      // Notes is pinned to the bottom and so takes the remaining height below the identifier.
      m_Layout.stickBottom("notes");
   }

   /*-------------------------------------------------------------------------*\
	** overrides TaskPanel
   \*-------------------------------------------------------------------------*/

   public void setTask(Task task) {
      // Listeners are off while the task is loaded, so setting the reference is not seen as an
      // edit.
      registerEditListener(false);
      // The cast comes before super.setTask, so a task of another type fails before the common
      // fields change.
      CallJob cj = (CallJob)task;
      super.setTask(task);
      m_Identifier.setIdentifier(cj.getJobRef(), cj);
      registerEditListener(true);
   }

   /*-------------------------------------------------------------------------*\
	** interface ActionListener Implementation
   \*-------------------------------------------------------------------------*/

   public void actionPerformed(ActionEvent e) {
      // No command check is needed, since the identifier panel is the only source registered with
      // this listener.
      ElixirFrame f = Elixir.get(ElixirFrame.class);
      RepositoryExplorer re =
         Elixir.get(RepositoryExplorer.class);
      // Limits the chooser to files of the "text/x-job" type registered with the repository
      // explorer.
      FileType jobType = re.getFileType("text/x-job");
      RepositoryChooser ch = new RepositoryChooser(f.getFrame(),
         I18N.CHOREOGRAPHER.getString("CallJobPanel.CHOOSE_JOB"),
         jobType);
      ch.setLocationRelativeTo(this);
      f.showModal(ch);

      // Cancelling leaves the job reference unchanged.
      if (ch.isOk()) {
         FileObject fo = ch.getSelection();
         m_Identifier.setIdentifierName(fo.getPath());
      }
   }
}
