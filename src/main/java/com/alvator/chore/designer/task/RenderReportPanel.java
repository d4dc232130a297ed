/*
 * Edits a render-report task. A report sub-panel and a target sub-panel each show one of the
 * task's identifiers with its parameters; they are stacked under the name field, and the notes
 * area fills the rest. setTask gives each sub-panel the task before its identifier, because
 * showing an identifier uses the parameter helper that the task call builds. chooseReport lets the
 * user pick a file from the repository and writes its path into the report panel's name.
 */
package com.alvator.chore.designer.task;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.chore.model.RenderReport;
import com.alvator.chore.model.Task;
import com.alvator.chore.ui.I18N;
import com.alvator.util.CodeBlock;
import com.alvator.v2.repository.FileObject;

import javax.swing.JLabel;

public class RenderReportPanel extends TaskPanel
{
  public RenderReportPanel()
  {
    m_Report = new ReportPanel(new JLabel(I18N.CHOREOGRAPHER.getString("RenderReportPanel.ReportPanel.TITLE")));
    m_Target = new TargetPanel(new JLabel(I18N.CHOREOGRAPHER.getString("RenderReportPanel.TargetPanel.TITLE")));
    add("report", m_Report);
    add("target", m_Target);
    addNotes();

    m_Layout.putRight("name", "name-label", 10);

    m_Layout.putBelow  ("report", "name", 5);
    m_Layout.stickLeft ("report");
    m_Layout.stickRight("report");

    m_Layout.putBelow  ("target", "report");
    m_Layout.stickLeft ("target");
    m_Layout.stickRight("target");

    m_Layout.putBelow  ("notes", "target");
    m_Layout.stickLeft ("notes");
    m_Layout.stickRight("notes");
    m_Layout.stickBottom("notes");

    // The report panel's action runs chooseReport through a CodeBlock bound to this panel.
    m_Report.addActionListener(new CodeBlock(this, "chooseReport"));
  }

  public void setTask(Task task)
  {
    // Edit listening is paused while the fields are filled, so loading a task does not count as an
    // edit.
    registerEditListener(false);

    // The RenderReport is also handed to both identifiers as their dirty state.
    RenderReport rr = (RenderReport) task;

    super.setTask(task);

    m_Report.setTask(task);
    m_Report.setIdentifier(rr.getReport(), rr);
    m_Target.setTask(task);
    m_Target.setIdentifier(rr.getTarget(), rr);

    registerEditListener(true);
  }

  public void chooseReport()
  {
    ElixirFrame f = Elixir.get(ElixirFrame.class);
    RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
    FileType rmlType1 = re.getFileType("text/x-report-template");
    FileType rmlType2 = re.getFileType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
    FileType[] fileTypes = { rmlType1, rmlType2 };
    RepositoryTree.MultiTypeFilter filters = new RepositoryTree.MultiTypeFilter(fileTypes);
   
    RepositoryChooser ch = new RepositoryChooser(f.getFrame(), I18N.CHOREOGRAPHER.getString("RenderReportPanel.CHOOSE_REPORT"), filters);

    ch.setLocationRelativeTo(this);
    f.showModal(ch);

    // On OK the selection's repository path, which has no repository: prefix, becomes the report
    // name; on cancel nothing changes.
    if (ch.isOk()) 
    {
      FileObject fo = ch.getSelection();
      m_Report.setIdentifierName(fo.getPath());
    }
  }

  protected ReportPanel m_Report;
  protected TargetPanel m_Target;
}
