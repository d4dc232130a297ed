/*
 * Renders the value column. A parameter whose required definition has the PASSWORD type has its
 * non-empty literal value shown through a reused password field. A value of the form "${key}"
 * whose key appears in the map set through setInheritedParams gets a tooltip naming the inherited
 * value. The model supplies both the parameter for each row and its definition string.
 */
package com.alvator.chore.ui.parameter;

import com.alvator.chore.model.Parameter;
import com.alvator.chore.ui.I18N;
import com.alvator.i18n.I18NUtil;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

public class ParameterValueRenderer extends DefaultTableCellRenderer
{
  public ParameterValueRenderer(ParametersPanel.ParameterModel model) {
    m_Model = model;
  }
  
  /**
   * Copies the entries into this renderer's own map, so later changes to the argument map do not
   * reach it.
   */
  public void setInheritedParams(Map<String,String> params){
    m_InheritedParams.clear();
    m_InheritedParams.putAll(params);
  }
 
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    Parameter p = m_Model.getParameter(row);
    boolean pIsPassword = checkPasswordParameter(p);
    // A value such as "${db.pwd}" is a dynamic reference, so it stays readable even for a password
    // parameter, and an empty value is not masked either.
    boolean valueIsDynamicParameter = value.toString().startsWith("${") && value.toString().endsWith("}");
    if(pIsPassword && value.toString().length() > 0 && !valueIsDynamicParameter){
      // One password field serves every cell; copying the default component's colours keeps
      // selection and focus highlighting consistent.
      pwdField.setForeground(c.getForeground());
      pwdField.setBackground(c.getBackground());
      pwdField.setText(value.toString());
      pwdField.setBorder(null);
      c = pwdField;
    }
    if(isValueInherited(p)){
      String tooltip = I18NUtil.getString(
          I18N.CHOREOGRAPHER,
          "ParametersPanel.ToolTip.VALUE_IS_INHERITED",
          new Object[]{m_InheritedParams.get(p.getKey())});
      setToolTipText(tooltip);
    } else {
      // The tooltip is cleared explicitly because the same renderer instance paints every cell and
      // would otherwise carry one cell's tooltip to the next.
      setToolTipText(null);
    }
    return c;
  }
  
  /**
   * Parses the definition the same way the value editor does; no definition, or one that cannot be
   * parsed, counts as not a password.
   */
  private boolean checkPasswordParameter(Parameter p){
    boolean isPassword = false;
    String definition = m_Model.getRequiredParameterValue(p.getKey());
    ParameterDefinition defObj = null;
    if(definition != null && definition.length() > 0){
      try{
        defObj = new ParameterDefinition(definition);
      } catch(IllegalArgumentException e){
        m_Log.warn(e.getMessage());
      }
    }
    if(defObj != null && ParameterType.getType(defObj).equals(ParameterType.PASSWORD)){
      isPassword = true;
    }
    return isPassword;
  }
  
  /**
   * True only when the value refers to the parameter's own key; for example, key "host" with value
   * "${host}" and "host" present in the inherited map.
   */
  private boolean isValueInherited(Parameter p){
    return m_InheritedParams.containsKey(p.getKey()) && 
        p.getValue().equals("${" +  p.getKey() + "}");
  }
  
  private Map<String,String> m_InheritedParams = new HashMap<String,String>();
  private ParametersPanel.ParameterModel m_Model;
  private JPasswordField pwdField = new JPasswordField();
  private static final long serialVersionUID = -6707691603560066602L;
  private final Logger m_Log = Logger.getLogger(ParameterValueRenderer.class);
}
