/*
 * Edits the value column by handing each call to a per-parameter editor kept in a map keyed by
 * Parameter. setParameterEditor builds that editor from the parameter's definition string, which
 * it reads from the model's required-parameter map. The factory's editor is stored in the map, and
 * data lookup editors also receive the current data source loaders. The editing methods look up
 * the editor for the row's parameter, so setParameterEditor or updateParameterEditors must have
 * run for a parameter before its cell is edited. Only the editor methods are supported; the
 * renderer method throws.
 */
package com.alvator.chore.ui.parameter;

import com.alvator.chore.model.Parameter;
import com.alvator.data2.ParameterUtil;
import com.alvator.ui.EditableTable;
import com.alvator.ui.table.BasicTableEditor;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

import org.apache.log4j.Logger;

public class ParameterValueEditor extends BasicTableEditor {
  
  public ParameterValueEditor(EditableTable table, ParametersPanel.ParameterModel model) {
    m_Table = table;
    m_Model = model;
    m_DsLoaders = new ArrayList<ParameterUtil.DSLookup>();
  }
  
  /**
   * Loaders collected here are passed to each data lookup editor when setParameterEditor builds
   * it.
   */
  public void addDataSourceLoader(ParameterUtil.DSLookup dsLoader){
    m_DsLoaders.add(dsLoader);
  }
  
  public void removeDataSourceLoaders(){
    m_DsLoaders.clear();
  }
  
  @Override
  public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column) {
    Parameter param = m_Model.getParameter(row);
    return m_ValueEditorMap.get(param).getTableCellEditorComponent(table,value,isSelected,row,column);
    
  }

  @Override
  public Object getCellEditorValue() {
    // The value comes from the editor of the row being edited; getEditingRow gives -1 when no row
    // is editing, and then null is returned.
    int row = m_Table.getTable().getEditingRow();
    if(row >= 0){
      Parameter param = m_Model.getParameter(row);
      return m_ValueEditorMap.get(param).getCellValue();
    }
    return null;
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column){
    throw new RuntimeException("Current implementation only supports table cell editor methods.");
  }
  
  /**
   * Rebuilds the editor for every row, replacing the one already mapped for each parameter, so a
   * changed definition map takes effect.
   */
  public void updateParameterEditors(){
    int rowCount = m_Model.getRowCount();
    for(int i=0;i<rowCount;i++){
      Parameter p = m_Model.getParameter(i);
      setParameterEditor(p, i);
    }
  }
  
  /**
   * A null, empty or unparsable definition falls back to a definition built from the key with two
   * empty strings. For example, a key "host" with no required entry gets
   * ParameterDefinition("host","","").
   */
  public void setParameterEditor(Parameter p, int row) {
    String definition = m_Model.getRequiredParameterValue(p.getKey());
    ParameterDefinition defObj = null;
    if(definition != null && definition.length() > 0){
      try{
        defObj = new ParameterDefinition(definition);
      } catch(IllegalArgumentException e){
        m_Log.warn(e.getMessage());
      }
    }
    if(defObj == null){
      defObj = new ParameterDefinition(p.getKey(),"","");
    }
    IParameterEditor editor = EditorFactory.getEditor(m_Model,row,defObj);
    if(editor instanceof DataLookupEditor){
      ((DataLookupEditor)editor).setDataSourceLoaders(m_DsLoaders);
    }
    // Replaces any earlier editor for the same parameter, so each parameter has at most one
    // editor.
    IParameterEditor oldValue = m_ValueEditorMap.put(p, editor);
    if(oldValue != null){
      //clean up
      oldValue = null;
    }
  }
  
  public void removeParameterEditor(Parameter p) {
    m_ValueEditorMap.remove(p);
  }
  
  private EditableTable m_Table;
  private ParametersPanel.ParameterModel m_Model;
  private final List<ParameterUtil.DSLookup> m_DsLoaders;
  /**
   * Entries are added by setParameterEditor and dropped by removeParameterEditor; lookups depend
   * on Parameter's equals and hashCode.
   */
  private Map<Parameter,IParameterEditor> m_ValueEditorMap = new HashMap<Parameter,IParameterEditor>();
  private final Logger m_Log = Logger.getLogger(ParameterValueEditor.class);
  
}
