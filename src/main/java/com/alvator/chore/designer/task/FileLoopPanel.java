/*
 * Edits a FileLoop task through a folder field, a recursive checkbox, a parameter-name field and
 * an editable table of file criteria, alongside the inherited name and notes fields. setTask
 * copies the task into the widgets and into a working list of criteria, with edit listeners
 * detached while it does so. saveTask writes everything back, but only when the panel is dirty.
 * The inner table model reads and changes that working list directly and handles the add, remove
 * and clipboard commands sent by the table. Test and When wrap criterion strings so the table can
 * show localized labels and edit them through combo boxes.
 */
package com.alvator.chore.designer.task;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chore.model.FileCriteria;
import com.alvator.chore.model.FileLoop;
import com.alvator.chore.model.Holder;
import com.alvator.chore.model.Task;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.util.ClipboardUtil;
import com.alvator.ui.EditableTable;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Objects;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class FileLoopPanel extends TaskPanel
{
  /**
   * Folder path. chooseFolder fills it from the repository chooser, and saveTask copies it to the
   * task.
   */
  protected JTextField m_Folder;
  protected JCheckBox m_Recursive;
  protected JTextField m_ParamName;

  protected EditableTable m_Criteria;

  /**
   * Working list of criteria rows, created anew in each setTask call. It stays null until the
   * first setTask, and getRowCount guards against that by reporting zero rows.
   */
  protected List<FileCriteria> m_CriteriaList;

  public FileLoopPanel()
  {
    ArchLayout layout = new ArchLayout();
    JPanel panel = new JPanel(layout);
    panel.setBorder(new TitledBorder(new JLabel(I18N.CHOREOGRAPHER.getString("FileLoopPanel.TITLE"))));
    layout.setLeftIndent(20);

    layout.addLabel(panel, "folder", SwingFactory.newLabel("folder-label"));
    m_Folder = SwingFactory.newTextField("folder");

    m_Recursive = SwingFactory.newCheckBox("recursive");

    m_ParamName = layout.addField(panel, "param", SwingFactory.newLabel("param-label"));

    panel.add(m_Folder);
    // CodeBlock is given the method name as a string, so this string and the chooseFolder method
    // must keep the same name.
    panel.add(SwingFactory.newDotsButton("dots", new CodeBlock(this, "chooseFolder")));
    panel.add(m_Recursive);

    I18N.CHOREOGRAPHER_MAP.injectComponents("FileLoopPanel.", panel);

    JPanel criteriaPanel = new JPanel(new BorderLayout());
    criteriaPanel.setBorder(new TitledBorder(new JLabel(I18N.CHOREOGRAPHER.getString("FileLoopPanel.FileCriteria.TITLE"))));

    CriteriaModel model = new CriteriaModel();
    m_Criteria = new EditableTable(model, false);
    m_Criteria.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    // The model also acts as the table's action listener, so the "plus", "minus", "cut", "copy"
    // and "paste" commands reach CriteriaModel.actionPerformed.
    m_Criteria.addActionListener( model);

    // Each combo box lists every test (or when) that FileCriteria offers. The class-keyed renderer
    // and editor take effect because getColumnClass reports Test and When for columns 0 and 1.
    JComboBox testBox = new JComboBox(getAllTests());
    testBox.setFont(UIManager.getFont("Tree.font"));
    m_Criteria.setDefaultRenderer(Test.class,
                                  new StringRenderer());
    m_Criteria.setDefaultEditor(Test.class,
                                new DefaultCellEditor(testBox));

    JComboBox whenBox = new JComboBox(getAllWhens());
    whenBox.setFont(UIManager.getFont("Tree.font"));
    m_Criteria.setDefaultRenderer(When.class,
                                  new StringRenderer());
    m_Criteria.setDefaultEditor(When.class,
                                new DefaultCellEditor(whenBox));

    criteriaPanel.add(m_Criteria);

    add("panel", panel);
    add("criteria", criteriaPanel);

    addNotes();

    // Layout
    m_Layout.putRight("name", "name-label", 10);

    // Inner layout: the folder field is at the top, spanning from the folder and param labels to
    // the dots button. The dots button sits left of the right-aligned recursive checkbox, and the
    // param field goes below all three.
    layout.stickTop("folder");
    layout.putRight("folder", "folder-label,param-label", 10);
    layout.stickRight("recursive");
    layout.putLeft("dots", "recursive");
    layout.putLeft("folder", "dots");

    layout.vCenter("recursive", "folder");
    layout.vCenter("dots", "folder");
    layout.setHeight("dots", "folder");

    layout.alignBelow("param", "folder,dots,recursive");

    // Outer layout stacks the panels vertically: the name row, this panel, the criteria table
    // indented by 20, and then notes stretched to the bottom.
    m_Layout.putBelow("panel", "name", 5);
    m_Layout.stickLeft("panel");
    m_Layout.stickRight("panel");

    m_Layout.putBelow("criteria", "panel", 5);
    m_Layout.stickLeft("criteria", 20);
    m_Layout.stickRight("criteria");

    m_Layout.putBelow("notes", "criteria", 5);
    m_Layout.stickLeft("notes");
    m_Layout.stickRight("notes");
    m_Layout.stickBottom("notes");
  }

  public void setTask(Task task)
  {
    // Listeners are detached before the fields and table are filled and reattached at the end, so
    // loading a task does not reach the edit listener.
    registerEditListener(false);

    FileLoop fileLoop = (FileLoop) task;

    // The cast comes before super.setTask, so a task that is not a FileLoop fails with
    // ClassCastException before the superclass sees it.
    super.setTask(task);

    m_Folder.setText(fileLoop.getFolder());
    m_Recursive.setSelected(fileLoop.isRecursive());
    m_ParamName.setText(fileLoop.getParameterName());

    // The panel keeps its own list, so adding or removing rows leaves the task's list alone until
    // saveTask. The FileCriteria elements themselves are not copied here, so cell edits change
    // whatever objects getCriteriaList returned.
    m_CriteriaList = new ArrayList<FileCriteria>();
    m_CriteriaList.addAll(fileLoop.getCriteriaList());
    ((AbstractTableModel) m_Criteria.getTable().getModel()).fireTableDataChanged();

    registerEditListener(true);
  }

  public void saveTask()
  {
    // An untouched panel writes nothing back, not even through super.saveTask.
    if (m_Dirty)
    {
      super.saveTask();

      m_Criteria.disposeEditor();

      FileLoop fileLoop = (FileLoop) m_Task;
      fileLoop.setFolder(m_Folder.getText());
      fileLoop.setRecursive(m_Recursive.isSelected());
      fileLoop.setParameterName(m_ParamName.getText());
      fileLoop.setCriteriaList(m_CriteriaList);
    }
  }

  public void registerEditListener(boolean register)
  {
    // Each source added in the true branch has a matching remove in the false branch. setTask
    // calls false and then true, so keeping the two branches in step stops the listener from being
    // attached twice.
    super.registerEditListener(register);

    if (register)
    {
      m_Folder.getDocument().addDocumentListener(m_EditListener);
      m_Recursive.addItemListener(m_EditListener);
      m_ParamName.getDocument().addDocumentListener(m_EditListener);
      m_Criteria.getTable().getModel().addTableModelListener(m_EditListener);
    }
    else
    {
      m_Folder.getDocument().removeDocumentListener(m_EditListener);
      m_Recursive.removeItemListener(m_EditListener);
      m_ParamName.getDocument().removeDocumentListener(m_EditListener);
      m_Criteria.getTable().getModel().removeTableModelListener(m_EditListener);
    }
  }

  public void chooseFolder()
  {
    ElixirFrame frame = Elixir.get(ElixirFrame.class);

    RepositoryChooser chooser
      = new RepositoryChooser(frame.getFrame(),
                              I18N.CHOREOGRAPHER.getString("FileLoopPanel.CHOOSE_FILE"),
                              new RepositoryTree.TypeFilter(null));

    // The null type filter is passed through unchanged, and folders are made selectable so a
    // folder can be picked as the loop root.
    chooser.setCanSelectFolders(true);

    String folderName = m_Folder.getText();

    // The current text is used to preselect a repository entry. A path that getFile cannot resolve
    // leaves the chooser with no selection.
    if (StringUtil.notEmpty(folderName))
    {
      Repository repository = Elixir.get(Repository.class);
      FileObject file = repository.getFile(folderName);

      if (file != null)
        chooser.setSelection(file);
    }

    chooser.setLocationRelativeTo(this);
    frame.showModal(chooser);

    // The folder text changes only when the chooser ends with OK. Cancelling keeps the old value.
    if (chooser.isOk())
    {
      FileObject file = chooser.getSelection();
      m_Folder.setText(file.getPath());
    }
  }

  /**
   * Each string is wrapped in a Test in the same order, so the combo box order follows
   * FileCriteria.getAllTests.
   */
  public static Test[] getAllTests()
  {
    String[] allTests = FileCriteria.getAllTests();

    Test[] result = new Test[allTests.length];

    for (int i = 0; i < result.length; i++)
      result[i] = new Test(allTests[i]);

    return result;
  }

  /**
   * Same wrapping as getAllTests, for the when values.
   */
  public static When[] getAllWhens()
  {
    String[] allWhens = FileCriteria.getAllWhens();

    When[] result = new When[allWhens.length];

    for (int i = 0; i < result.length; i++)
      result[i] = new When(allWhens[i]);

    return result;
  }

  /**
   * Row i maps to m_CriteriaList.get(i). The columns are test, when and a free-text value, with
   * headers taken from COLUMNS.
   */
  private class CriteriaModel
    extends AbstractTableModel
    implements ActionListener
  {
    public int getRowCount()
    {
      return ((m_CriteriaList != null) ?
              m_CriteriaList.size() : 0);
    }

    public int getColumnCount()
    {
      return COLUMNS.length;
    }

    public String getColumnName(int column)
    {
      return COLUMNS[column];
    }

    /**
     * Column 2 reports String, so it uses the table's default text editor rather than a combo box.
     */
    public Class<?> getColumnClass(int columnIndex)
    {
      if (columnIndex == 0)
        return Test.class;
      else if (columnIndex == 1)
        return When.class;
      else
        return String.class;
    }

    /**
     * A fresh wrapper is returned on each call. Test and When compare by their string, so the
     * combo box editor can still match the cell's value to an equal item in its list.
     */
    public Object getValueAt(int rowIndex,
                             int columnIndex)
    {
      FileCriteria criteria = m_CriteriaList.get(rowIndex);

      if (columnIndex == 0)
        return new Test(criteria.getTest());
      else if (columnIndex == 1)
        return new When(criteria.getWhen());
      else if (columnIndex == 2)
        return criteria.getValue();
      else
        return null;
    }

    public boolean isCellEditable(int rowIndex,
                                  int columnIndex)
    {
      return true;
    }

    /**
     * Each branch compares the new value with the stored one and fires an update only on a real
     * change. Re-selecting the same value therefore produces no table event and does not mark the
     * panel edited.
     */
    public void setValueAt(Object aValue,
                           int rowIndex,
                           int columnIndex)
    {
      FileCriteria criteria = m_CriteriaList.get(rowIndex);

      boolean updated = false;

      if (columnIndex == 0)
      {
        if (!((Test) aValue).getString().equals(criteria.getTest()))
        {
          criteria.setTest(((Test) aValue).getString());
          updated = true;
        }
      }
      else if (columnIndex == 1)
      {
        if (!((When) aValue).getString().equals(criteria.getWhen()))
        {
          criteria.setWhen(((When) aValue).getString());
          updated = true;
        }
      }
      else if (columnIndex == 2)
      {
        if (!((String) aValue).equals(criteria.getValue()))
        {
          criteria.setValue((String) aValue);
          updated = true;
        }
      }

      if (updated)
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    public void actionPerformed(ActionEvent e)
    {
      String cmd = e.getActionCommand();

      // The new blank criterion is appended as the last row.
      if ("plus".equals(cmd))
      {
        FileCriteria criteria = new FileCriteria();

        int pos = m_CriteriaList.size();
        m_CriteriaList.add(criteria);
        fireTableRowsInserted(pos, pos);
      }
      else if ("minus".equals(cmd))
      {
        // Rows are removed from the highest index down so each removal leaves lower indices valid.
        // For selected rows 1 and 3, row 3 goes first; removing row 1 first would shift the old
        // row 3 to index 2 and delete the wrong row.
        int[] pos = m_Criteria.getSelectedRows();
        Arrays.sort(pos);

        for (int i = pos.length - 1; i >= 0; i--)
        {
          m_CriteriaList.remove(pos[i]);
          fireTableRowsDeleted(pos[i], pos[i]);
        }
      }
      else if ("cut".equals(cmd))
      {
        // Selected rows go into the clipboard holder in selection order before being removed,
        // highest index first, exactly as in "minus".
        Holder holder = new Holder();

        int[] pos = m_Criteria.getSelectedRows();

        for (int i = 0; i < pos.length; i++)
          holder.addContent(m_CriteriaList.get(pos[i]));

        ClipboardUtil.setHolder(holder);

        Arrays.sort(pos);

        for (int i = pos.length - 1; i >= 0; i--)
        {
          m_CriteriaList.remove(pos[i]);
          fireTableRowsDeleted(pos[i], pos[i]);
        }
      }
      else if ("copy".equals(cmd))
      {
        Holder holder = new Holder();

        int[] pos = m_Criteria.getSelectedRows();

        for (int i = 0; i < pos.length; i++)
          holder.addContent(m_CriteriaList.get(pos[i]));

        ClipboardUtil.setHolder(holder);
      }
      else if ("paste".equals(cmd))
      {
        // Only FileCriteria items are appended, each at the end, and any other clipboard content
        // is skipped. No copy of an item is made here.
        Holder holder = ClipboardUtil.getHolder();
        Iterator<Object> iterator = holder.getContentIterator();

        while (iterator.hasNext())
        {
          Object item = iterator.next();

          if (item instanceof FileCriteria)
          {
            int pos = m_CriteriaList.size();
            m_CriteriaList.add((FileCriteria) item);
            fireTableRowsInserted(pos, pos);
          }
        }  // while
      }  // "paste"
    }
  }

  /**
   * Builds the resource-key suffix by trimming, replacing spaces with underscores and upper-casing
   * with the English locale, so the key does not depend on the default locale. For example, " file
   * name " becomes "FILE_NAME".
   */
  private static String normalize(String source)
  {
    if (source == null)
      return null;

    String result = new String(source);
    return result.trim().replace(' ', '_').toUpperCase(Locale.ENGLISH);
  }

  /**
   * Wraps a criterion's test string. equals and hashCode use that string, and toString supplies
   * the localized label that the renderer and combo box show.
   */
  private static class Test
  {
    private String m_String;

    public Test(String string)
    {
      m_String = string;
    }

    public String getString()
    {
      return m_String;
    }

    public boolean equals(Object o)
    {
      return (o instanceof Test) && Objects.equals(m_String, ((Test) o).m_String);
    }

    public int hashCode()
    {
      return Objects.hashCode(m_String);
    }

    public String toString()
    {
      // Null or empty strings are returned unchanged instead of being looked up.
      if ((m_String == null) ||
          (m_String.length() == 0))
      {
        return m_String;
      }
      else
      {
        try
        {
          // For "file name" the key is "FileLoopPanel.FileCriteria.TEST_FILE_NAME". If the lookup
          // throws MissingResourceException, the raw string is shown.
          return I18N.CHOREOGRAPHER.getString("FileLoopPanel.FileCriteria.TEST_" + normalize(m_String));
        }
        catch (MissingResourceException e)
        {
          return m_String;
        }
      }
    }
  }

  /**
   * Same as Test, but the label key uses the "WHEN_" prefix.
   */
  private static class When
  {
    private String m_String;

    public When(String string)
    {
      m_String = string;
    }

    public String getString()
    {
      return m_String;
    }

    public boolean equals(Object o)
    {
      return (o instanceof When) && Objects.equals(m_String, ((When) o).m_String);
    }

    public int hashCode()
    {
      return Objects.hashCode(m_String);
    }

    public String toString()
    {
      if ((m_String == null) ||
          (m_String.length() == 0))
      {
        return m_String;
      }
      else
      {
        try
        {
          return I18N.CHOREOGRAPHER.getString("FileLoopPanel.FileCriteria.WHEN_" + normalize(m_String));
        }
        catch (MissingResourceException e)
        {
          return m_String;
        }
      }
    }
  }

  /**
   * Renders a cell as String.valueOf(value), so Test and When cells show their localized toString,
   * in the tree font that the combo boxes also use.
   */
  private static class StringRenderer
    extends DefaultTableCellRenderer
  {
    public StringRenderer()
    {
      setFont(UIManager.getFont("Tree.font"));
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
      return super.getTableCellRendererComponent(table,
                                                 String.valueOf(value),
                                                 isSelected,
                                                 hasFocus,
                                                 row,
                                                 column);
    }
  }

  /**
   * Header labels are resolved once, when the class loads. Their order must match the column
   * indices used in getColumnClass, getValueAt and setValueAt.
   */
  private final static String[] COLUMNS =
  {
    I18N.CHOREOGRAPHER.getString("FileLoopPanel.FileCriteria.TEST"),
    I18N.CHOREOGRAPHER.getString("FileLoopPanel.FileCriteria.WHEN"),
    I18N.CHOREOGRAPHER.getString("FileLoopPanel.FileCriteria.VALUE")
  };
}
