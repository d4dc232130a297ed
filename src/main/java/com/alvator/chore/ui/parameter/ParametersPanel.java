/*
 * Builds a parameter table whose inner ParameterModel reads and writes the list of an
 * IParameterHolder supplied later through setParameterHolder. Until a holder is set, the model
 * reports zero rows. Column 0 uses the name renderer and editor, column 1 the value renderer and
 * editor, and column 2 the Boolean enabled flag. Toolbar commands reach actionPerformed and go
 * through the model. The model keeps the value editor's per-parameter map in step with added and
 * removed rows, fires table events and marks the IDirtyState dirty. The required-parameter map set
 * on the model supplies the definitions that the value editor and renderer use to pick editors and
 * detect passwords.
 */
package com.alvator.chore.ui.parameter;

import com.alvator.arch.IDirtyState;
import com.alvator.chore.designer.task.TargetParameterTable;
import com.alvator.chore.model.Holder;
import com.alvator.chore.model.IParameterHolder;
import com.alvator.chore.model.Parameter;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.util.ClipboardUtil;
import com.alvator.data2.ParameterUtil;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.TableUtil;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.table.ElxTableModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Panel with a table for editing parameters: name, value and an enabled
 * checkbox, with add/remove/copy/paste/up/down actions.
 */
public class ParametersPanel extends JPanel implements ActionListener, CurrentTab {

  /**
   * showCleanup is only passed on to the table. The model fires structure changes on edits, and
   * the columns here carry hand-set renderers and editors, so automatic column creation is
   * switched off.
   */
  public ParametersPanel(boolean showCleanup) {
    super();
    
    setLayout(new BorderLayout());
    m_Model = new ParameterModel();
    m_Table = new TargetParameterTable(m_Model,false, showCleanup);
    m_NameRenderer = new ParameterNameRenderer(m_Model);
    m_ValueRenderer = new ParameterValueRenderer(m_Model);
    m_ValueEditor = new ParameterValueEditor(m_Table, m_Model);
    ParameterNameEditor nameEditor = new ParameterNameEditor(m_Table, m_Model);
    m_Table.setColumnRenderer(0, m_NameRenderer);
    m_Table.setColumnRenderer(1, m_ValueRenderer);
    m_Table.getTable().getColumnModel().getColumn(0).setCellEditor(nameEditor);
    m_Table.getTable().getColumnModel().getColumn(1).setCellEditor(m_ValueEditor);
    m_Table.addActionListener(this);
    m_Table.setBorder(new TitledBorder(new JLabel(I18N.CHOREOGRAPHER.getString("ParameterPanel.TITLE"))));
    m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    m_Table.setAutoCreateColumns(false);
    TableColumnModel model = m_Table.getTable().getColumnModel();
    // Sizes the enabled column to 40 using its localized header key COLUMNS[2].
    TableColumn col = model.getColumn(2);
    TableUtil.setColumnWidth(m_Table.getTable(), col,
        com.alvator.ensemble.I18N.ENSEMBLE, COLUMNS[2], 40);
    
    add(m_Table);
  }
  
  public ParametersPanel() {
    this(false);
  }
  
  public void addTableModelListener(TableModelListener l) {
    m_Model.addTableModelListener(l);
  }
  
  @Override
  public void setEnabled(boolean b) {
    m_Table.setEnabled(b);
  }
  
  /**
   * The holder must be assigned before updateParameterEditors, because that call reads each row
   * through the model, which reads from m_ParameterHolder.
   */
  public void setParameterHolder(IParameterHolder ph, IDirtyState state) {
    m_ParameterHolder = ph;
    m_ValueEditor.updateParameterEditors();
    m_DirtyState = state;
    m_Model.fireTableDataChanged();
  }
  
  @Override
  public void setCurrent(boolean b) {
    // Leaving the tab disposes any open cell editor, so an unfinished edit does not stay active on
    // a hidden table.
    if(!b){
      m_Table.disposeEditor();
    }
  }
  
  public void addIfAbsent(String name) {
    addIfAbsent(name,"");
  }

  /**
   * The parameter is added enabled and the panel is marked dirty only when no parameter with that
   * exact key already exists.
   */
  public void addIfAbsent(String name, String value) {
    if(!hasParameter(name)) {
      Parameter param = new Parameter(name,value);
      param.setEnabled(Boolean.TRUE);
      m_Model.addParameter(param);
      setDirty(true);
    }
  }

  public boolean containUnusedParameters() {
    return m_NameRenderer.hasUnusedParameters();
  }
  
  public boolean containParametersWithMissingValue(){
    return m_NameRenderer.hasParametersWithMissingValue();
  }
  
  /**
   * Compares keys case-sensitively; a holder must already be set, because the holder is read
   * without a null check.
   */
  public boolean hasParameter(String name) {
    int count = m_ParameterHolder.getParameterCount();
    for(int i = 0; i < count; i++) {
      Parameter p = m_ParameterHolder.getParameter(i);
      if(name.equals(p.getKey())) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public void actionPerformed(ActionEvent ev) {
    String command = ev.getActionCommand();
    if("plus".equals(command)) {
      // A new row starts disabled, so it cannot disable an enabled parameter with the same key;
      // the new last row is then selected.
      Parameter p = new Parameter();
      p.setEnabled(Boolean.FALSE);
      m_Model.addParameter(p);
      m_Table.select(m_Model.getRowCount() -1);
      setDirty(true);
    } else if("minus".equals(command)) {
      // All selected parameters are collected before any removal, because each removal shifts
      // later indices. With rows 1 and 3 selected, removing row 1 moves the old row 3 to index 2,
      // so removing by index would hit the wrong row.
      int[] is = m_Table.getSelectedRows();
      Parameter[] ps = new Parameter[is.length];
      for(int i = 0; i < is.length; i++) {
        ps[i] = m_Model.getParameter(is[i]);
      }
      for(int i = 0; i < ps.length; i++) {
        m_Model.removeParameter(ps[i]);
      }
      setDirty(true);
    } else if("copy".equals(command)) {
      int[] is = m_Table.getSelectedRows();
      Holder h = new Holder();
      for(int i = 0; i < is.length; i++) {
        h.addContent(m_ParameterHolder.getParameter(is[i]));
      }
      ClipboardUtil.setHolder(h);
    } else if("paste".equals(command)) {
      // Parameter entries on the clipboard are added one by one through the model, which gives
      // each its own editor and duplicate check; other objects are ignored.
      Holder h = ClipboardUtil.getHolder();
      Iterator<Object> it = h.getContentIterator();
      while(it.hasNext()) {
        Object o = it.next();
        if(o instanceof Parameter) {
          m_Model.addParameter((Parameter)o);
          setDirty(true);
        }
      }
    } else if("up".equals(command)) {
      // Only the first selected row moves, and the selection follows it to its new index.
      int[] is = m_Table.getSelectedRows();
      m_Model.moveUp(is[0]);
      m_Table.select(is[0] -1);
      setDirty(true);
    } else if("down".equals(command)) {
      int[] is = m_Table.getSelectedRows();
      m_Model.moveDown(is[0]);
      m_Table.select(is[0] + 1);
      setDirty(true);
    } else if("clear".equals(command)){
      // Drops every parameter whose key is not in the required-parameter map.
      m_Model.removeNotRequiredParameters();
      setDirty(true);
    }
  }
  
  /**
   * Editors are rebuilt after the map changes, because each editor is chosen from the definition
   * looked up by key.
   */
  public void setRequiredParameters(Map<String,String> requiredParams){
    m_Model.setRequiredParameters(requiredParams);
    m_ValueEditor.updateParameterEditors();
  }
  
  public void setParameterHighLights(boolean enabled){
    m_NameRenderer.setParameterHighLights(enabled);
  }
  
  public void addDataSourceLoader(ParameterUtil.DSLookup dsLoader){
    m_ValueEditor.addDataSourceLoader(dsLoader);
  }
  
  public void setInheritedParams(Map<String,String> params){
    m_ValueRenderer.setInheritedParams(params);
  }
  
  public void removeDataSourceLoaders(){
    m_ValueEditor.removeDataSourceLoaders();
  }
  
  /**
   * Does nothing until setParameterHolder has supplied a dirty state.
   */
  private void setDirty(boolean b) {
    if(m_DirtyState != null) {
      m_DirtyState.setDirty(b);
    }
  }
  
  IParameterHolder m_ParameterHolder;
  IDirtyState m_DirtyState;
  protected TargetParameterTable m_Table;
  protected ParameterModel m_Model;
  private ParameterNameRenderer m_NameRenderer;
  private ParameterValueRenderer m_ValueRenderer;
  private ParameterValueEditor m_ValueEditor;
  
  /**
   * Localization keys for the headers; their order matches the column indexes 0, 1 and 2 used by
   * the model.
   */
  static final String [] COLUMNS = {
    "TableModel.Name", "TableModel.Value",
    "TableModel.Enabled" };
  
  /**
   * Inner class, so rows come straight from the outer panel's holder and edits reach the panel's
   * value editor and dirty state.
   */
  public class ParameterModel extends ElxTableModel {
    public ParameterModel() {
      super(com.alvator.ensemble.I18N.ENSEMBLE, COLUMNS);
    }
    
    @Override
    public int getRowCount() {
      if(m_ParameterHolder == null) {
        return 0;
      }
      return m_ParameterHolder.getParameterCount();
    }
    
    @Override
    public Class<?> getColumnClass(int col) {
      if(col == 2) {
        return Boolean.class;
      }
      return String.class;
    }
    
    @Override
    public Object getValueAt(int row, int column) {
      // Any column other than 0 or 1 is treated as the enabled flag.
      Parameter p = m_ParameterHolder.getParameter(row);
      if(column == 0) {
        return p.getKey();
      } else if(column == 1) {
        return p.getValue();
      } else {
        return p.isEnabled();
      }
    }
    
    @Override
    public boolean isCellEditable(int row, int column) {
      return true;
    }
    
    /**
     * Column 0 sets the key, column 1 the value, and any other column the enabled flag. A new name
     * rebuilds the row's value editor, because the definition is looked up by key. The duplicate
     * and group rules run even when nothing changed, and events fire and the panel is marked dirty
     * only if something was modified.
     */
    @Override
    public void setValueAt(Object o, int row, int column) {
      Parameter p = m_ParameterHolder.getParameter(row);
      boolean edited = false;
      if(column == 0) {
        boolean nameChanged = !p.getKey().equals(o.toString());
        if(nameChanged) {
          p.setKey(o.toString());
          edited = true;
          m_ValueEditor.setParameterEditor(p,row);
        }
      } else if(column == 1) {
        boolean valueChanged = !p.getValue().equals(o.toString());
        if(valueChanged) {
          p.setValue(o.toString());
          edited = true;
        }
      } else {
        Boolean b = (Boolean)o;
        boolean statusChanged = !p.isEnabled().equals(b);
        if(statusChanged) {
          p.setEnabled(b);
          edited = true;
        }
      }
      edited |= checkDuplicateEnables(p);
      edited |= checkGroupings(row, p);

      if(edited) {
        fireTableStructureChanged();
        fireTableCellUpdated(row, column);
        setDirty(true);
      }
    }
    
    public List<Parameter> getParameterList(){
      return m_ParameterHolder.getParameterList();
    }
    
    public Parameter getParameter(int idx) {
      return m_ParameterHolder.getParameter(idx);
    }
    
    public List<String> getEnabledParameterNames(){
      int count = m_ParameterHolder.getParameterCount();
      List<String> params = new ArrayList<String>();
      for(int i = 0; i < count; i++) {
        Parameter p = m_ParameterHolder.getParameter(i);
        if(p.isEnabled()) {
          params.add(p.getKey());
        }
      }
      return params;
    }
    
    /**
     * idx is the count before adding, and so the new row's index. The editor is registered before
     * the insert event, so the row can be edited as soon as it is shown.
     */
    public void addParameter(Parameter p) {
      int idx = m_ParameterHolder.getParameterCount();
      m_ParameterHolder.addParameter(p);
      m_ValueEditor.setParameterEditor(p,idx);
      fireTableRowsInserted(idx, idx);
      if(checkDuplicateEnables(p)) {
        fireTableStructureChanged();
      }
    }
    
    /**
     * Removals are collected first, because removeParameter changes the holder list being
     * iterated.
     */
    public void removeNotRequiredParameters(){
      List<Parameter> list = m_ParameterHolder.getParameterList();
      if(list.isEmpty()){
        return;
      }
      List<Parameter> removeList = new ArrayList<Parameter>();
      for(Parameter parameter : list){
        if(!m_RequiredParams.containsKey(parameter.getKey())){
          removeList.add(parameter);
        }
      }
      for(Parameter parameter : removeList){
        removeParameter(parameter);
      }
    }
    
    public void removeParameter(Parameter p) {
      // The index is taken before removal so that the delete event names the row that held the
      // parameter.
      int idx = m_ParameterHolder.getParameterList().indexOf(p);
      m_ParameterHolder.removeParameter(p);
      m_ValueEditor.removeParameterEditor(p);
      fireTableRowsDeleted(idx , idx);
    }
    
    /**
     * Swaps a row with the one above it and repaints both rows. The editor map is keyed by
     * parameter, not row, so the editors need no rebuild.
     */
    public void moveUp(int idx) {
      List<Parameter> list = m_ParameterHolder.getParameterList();
      Parameter obj = list.remove(idx);
      list.add(idx -1, obj);
      fireTableRowsUpdated(idx -1, idx);
    }
    
    public void moveDown(int idx) {
      List<Parameter> list = m_ParameterHolder.getParameterList();
      Parameter obj = list.remove(idx);
      list.add(idx + 1, obj);
      fireTableRowsUpdated(idx, idx +1);
    }
    
    public void setRequiredParameters(Map<String,String> requiredParams){
      m_RequiredParams.clear();
      m_RequiredParams.putAll(requiredParams);
    }
    
    public boolean isRequired(String s){
      return m_RequiredParams.containsKey(s);
    }
    
    public String getRequiredParameterValue(String s){
      return m_RequiredParams.get(s);
    }
    
    /**
     * Keeps at most one enabled parameter per key by disabling the others when p is enabled. For
     * example, with "host" enabled at rows 0 and 2, checking row 2 disables row 0 and returns
     * true. Rows are compared by identity and null rows are skipped.
     */
    private boolean checkDuplicateEnables(Parameter p) {
      if(!p.isEnabled()) {
        return false;
      }
      String key = p.getKey();
      boolean modified = false;
      int count = m_ParameterHolder.getParameterCount();
      for(int i = 0; i < count; i++) {
        Parameter q = m_ParameterHolder.getParameter(i);
        if(q != p && q != null) {
          if(q.getKey().equals(key)) {
            if(q.isEnabled()) {
              q.setEnabled(Boolean.FALSE);
              modified = true;
            }
          }
        }
      }
      return modified;
    }
    
    /**
     * Applies only when the edited row is a group marker. Its enabled state is copied to each
     * following row until the next marker; for example, disabling row 0 "<GROUP>" disables rows 1
     * and 2 and stops at row 3 "<group>". Each row in the group also runs the duplicate check, so
     * enabling a group can disable rows with the same key elsewhere.
     */
    private boolean checkGroupings(int row, Parameter p) {
      boolean modified = false;
      String key = p.getKey();
      if(ParameterModel.GROUP.equalsIgnoreCase(key)) {
        Boolean groupStatus = p.isEnabled();
        int count = m_ParameterHolder.getParameterCount();
        for(int i = row + 1; i < count; i++) {
          Parameter q = m_ParameterHolder.getParameter(i);
          if(GROUP.equalsIgnoreCase(q.getKey())) {
            break;
          }
          if(!q.isEnabled().equals(groupStatus)) {
            q.setEnabled(groupStatus);
            modified = true;
          }
          if(checkDuplicateEnables(q)) {
            modified = true;
          }
        }
      }
      return modified;
    }
    
    /**
     * Marker key that starts a group; it is matched ignoring case.
     */
    public static final String GROUP = "<GROUP>";
    /**
     * Maps each required key to its definition string, which the value editor and renderer parse
     * as a ParameterDefinition.
     */
    private Map<String,String> m_RequiredParams = new HashMap<String,String>();
  }

}
