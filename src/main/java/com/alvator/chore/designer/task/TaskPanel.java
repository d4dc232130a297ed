/*
 * Builds the shared editing form for a chore task: a name field, an enabled checkbox and an
 * optional notes area, all placed with ArchLayout. It also offers static lookups from a task class
 * name to an editor panel and a tree icon. setTask copies a Task into the widgets and clears the
 * panel's dirty flag. Edits reach the panel through CodeBlock listeners that mark both the panel
 * and the task dirty, and saveTask writes the name and notes back only while the panel is dirty.
 * addNotes has to run before setTask, saveTask and registerEditListener, because each of them
 * skips notes while m_Notes is null.
 */
package com.alvator.chore.designer.task;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chore.designer.DesignPanel;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.Notes;
import com.alvator.chore.model.Task;
import com.alvator.chore.ui.I18N;
import com.alvator.icons.choreUI.Icons;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class TaskPanel extends AbstractTaskPanel implements ITaskPanel {
  /**
   * Returns a new panel on every call for an exact, case-sensitive name; an unknown name returns
   * null, and a null name throws NullPointerException.
   */
  public static ITaskPanel getPanel(String className) {
    if (className.equals("Ant"))
      return new AntPanel();
    else if (className.equals("CallJob"))
      return new CallJobPanel();
    else if (className.equals("ConvertDocX"))
      return new ConvertDocXPanel();
    else if (className.equals("DataLoop"))
      return new DataLoopPanel();
    else if (className.equals("Echo"))
      return new EchoPanel();
    else if (className.equals("FileLoop"))
      return new FileLoopPanel();
    else if (className.equals("GenerateData"))
      return new GenerateDataPanel();
    else if (className.equals("Job"))
      return new JobTaskPanel();
    else if (className.equals("Loop"))
      return new LoopPanel();
    else if (className.equals("MergeDocX"))
      return new MergeDocXPanel();
    else if (className.equals("Parallel"))
      return new ParallelPanel();
    else if (className.equals("RenderReport"))
      return new RenderReportPanel();
    else if (className.equals("Script"))
      return new ScriptPanel();
    else if (className.equals("OnFailure"))
      return new OnFailurePanel();
    else if (className.equals("SendMail"))
      return new SendMailPanel();
    else if (className.equals("XML"))
      return new XMLPanel();
    else
      return null;
  }

  /**
   * Several names share one icon: DataLoop, FileLoop and Loop give LOOP, CallJob and Job give
   * JOB_FILE, and ConvertDocX and MergeDocX give DOCX. An unknown name returns null.
   */
  public static ImageIcon getIcon(String className) {
    if (className.equals("Ant"))
      return Icons.ANT;
    else if (className.equals("CallJob"))
      return Icons.JOB_FILE;
    else if (className.equals("DataLoop"))
      return Icons.LOOP;
    else if (className.equals("Echo"))
      return Icons.COMMAND;
    else if (className.equals("FileLoop"))
      return Icons.LOOP;
    else if (className.equals("GenerateData"))
      return Icons.DATASOURCE;
    else if (className.equals("Job"))
      return Icons.JOB_FILE;
    else if (className.equals("Loop"))
      return Icons.LOOP;
    else if (className.equals("Parallel"))
      return Icons.PARALLEL;
    else if (className.equals("RenderReport"))
      return Icons.REPORT;
    else if (className.equals("Script"))
      return Icons.SCRIPT;
    else if (className.equals("OnFailure"))
      return Icons.ON_FAILURE;
    else if (className.equals("SendMail"))
      return Icons.EMAIL;
    else if (className.equals("XML"))
      return Icons.XML;
    else if (className.equals("ConvertDocX"))
      return Icons.DOCX;
    else if (className.equals("MergeDocX"))
      return Icons.DOCX;
    else
      return null;
  }

  protected ArchLayout m_Layout = new ArchLayout();
  protected Task m_Task;
  protected JTextField m_Name;
  protected JCheckBox m_Enabled;
  protected JTextArea m_Notes;
  /**
   * Panel-local edit flag: the callbacks set it, and setTask and saveTask clear it. The task keeps
   * its own dirty flag separately.
   */
  protected boolean m_Dirty;
  /**
   * Each CodeBlock is built from this panel and a method name. Holding one instance of each lets
   * registerEditListener remove exactly the listener it added.
   */
  protected CodeBlock m_EditListener;
  protected CodeBlock m_NameListener;
  protected CodeBlock m_EnabledListener;

  public TaskPanel() {
    setLayout(m_Layout);

    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    JLabel name = SwingFactory.newLabel("name-label");
    name.setText(I18N.CHOREOGRAPHER.getString("TaskPanel.name-label.TEXT"));
    m_Layout.addLabel(this, "name", name);

    m_Enabled = SwingFactory.newCheckBox("enabled");
    m_Enabled.setText(I18N.CHOREOGRAPHER.getString("TaskPanel.enabled-label.TEXT"));
    add(m_Enabled);

    m_Name = new JTextField();
    add("name", m_Name);

    m_EditListener = new CodeBlock(this, "edited");
    m_NameListener = new CodeBlock(this, "nameChanged");
    m_EnabledListener = new CodeBlock(this, "enabled");

    // This listener stays attached for the panel's whole life. setSelected in setTask fires no
    // ActionEvent, so only user clicks reach enabled().
    m_Enabled.addActionListener(m_EnabledListener);

    m_Layout.stickTop("name");
    m_Layout.stickRight("enabled");

    m_Layout.putLeft("name", "enabled");
    m_Layout.vCenter("enabled", "name");
  }

  /**
   * Needs setTask to have run first, or m_Task is null. The checkbox is refreshed only while the
   * task reports itself dirty.
   */
  public void update() {
    if (m_Task.isDirty())
      m_Enabled.setSelected(m_Task.isEnabled());
  }

  /**
   * Wraps the notes area in a scroll pane under a titled border, registered as "notes". This
   * method sets no layout constraints for it.
   */
  protected void addNotes() {
    JPanel panel = new JPanel(new BorderLayout());
    m_Notes = new JTextArea();
    m_Notes.setLineWrap(true);
    m_Notes.setWrapStyleWord(true);
    panel.add(DesignPanel.scroll(m_Notes));

    JLabel label = SwingFactory.newLabel("notes-label");
    label.setText(I18N.CHOREOGRAPHER.getString("TaskPanel.notes-label.TEXT"));
    panel.setBorder(new TitledBorder(label));

    add("notes", panel);
  }

  public void setTask(Task task) {
    m_Task = task;
    m_Name.setText(m_Task.getName());
    m_Enabled.setSelected(m_Task.isEnabled());
    if (m_Notes != null) {
      Notes notes = m_Task.getNotes();
      // Missing notes and notes with empty text both clear the area, so text from the previous
      // task never remains.
      if (notes != null && StringUtil.notEmpty(notes.getText()))
        m_Notes.setText(notes.getText());
      else
        m_Notes.setText("");
    }
    // Cleared last, because setText above fires nameChanged and edited while the document
    // listeners are registered. That call also marks the task dirty, and this line does not undo
    // it.
    m_Dirty = false;
  }

  public Task getTask() {
    return m_Task;
  }

  public void saveTask() {
    // The enabled state is not written here, because enabled() already stores it on the task when
    // the box is clicked.
    if (m_Dirty) {
      m_Task.setName(m_Name.getText());
      if (m_Notes != null) {
        String text = m_Notes.getText();
        // Empty notes text is stored as null rather than as an empty Notes object.
        m_Task.setNotes(StringUtil.notEmpty(text) ? new Notes(text) : null);
      }
      m_Dirty = false;
    }
  }

  public void edited() {
    m_Dirty = true;
    m_Task.setDirty(true);
  }

  public void enabled() {
    m_Dirty = true;
    m_Task.setDirty(true);
    // The flag goes straight to the task, and the tree model is told the node changed so the tree
    // redraws it. The task must have a tree model.
    m_Task.setEnabled(m_Enabled.isSelected());
    Job.MyTreeModel tm = m_Task.getTreeModel();
    tm.fireChangedEvent(tm.getTreePath(m_Task));
    edited();
  }

  /**
   * The name field reports to nameChanged and the notes area reports to edited. Calls should
   * alternate, because adding twice registers the listener twice.
   */
  public void registerEditListener(boolean active) {
    if (active) {
      m_Name.getDocument().addDocumentListener(m_NameListener);
      if (m_Notes != null)
        m_Notes.getDocument().addDocumentListener(m_EditListener);
    } else {
      m_Name.getDocument().removeDocumentListener(m_NameListener);
      if (m_Notes != null)
        m_Notes.getDocument().removeDocumentListener(m_EditListener);
    }
  }

  public void nameChanged() {
    // Runs on every keystroke, so the tree label follows what is typed.
    m_Task.setName(m_Name.getText());
    Job.MyTreeModel tm = m_Task.getTreeModel();
    tm.fireChangedEvent(tm.getTreePath(m_Task));
    edited();
  }
}
