/*
 * Swing form that shows one labelled input per parameter and reads the entered values back as
 * strings by parameter name. Parameters are first ordered by SortParameters, and the given order
 * is kept if sorting throws. buildPanel clears and rebuilds everything, so setParameters may be
 * called any number of times. It skips parameters that ParameterUI.ignoreParam rejects and picks
 * each widget from the parameter's type string. getValue reads through m_Fields, which maps each
 * name to the widget last built for it.
 */
package com.alvator.chore.ui;

import com.brunchboy.util.swing.relativelayout.AttributeConstraint;
import com.brunchboy.util.swing.relativelayout.AttributeType;
import com.brunchboy.util.swing.relativelayout.RelativeLayout;
import com.alvator.data2.Parameter;
import com.alvator.i18n.Bundle;
import com.alvator.ui.NonNegativeIntegerDocument;
import com.alvator.ui.NumberDocument;
import com.alvator.util.DateUtil;
import com.alvator.util.StringUtil;
import com.toedter.calendar.JDateChooser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class ParameterPanel
    extends JPanel {

  /**
   * m_Fields is set by its field initializer before this body runs, so buildPanel can clear it.
   */
  public ParameterPanel() {
    m_Layout = new RelativeLayout();
    setLayout(m_Layout);
    m_Parameters = new ArrayList();
    buildPanel();
  }

  public ParameterPanel(List<Parameter> params) {
    m_Layout = new RelativeLayout();
    setLayout(m_Layout);
    try {
      // sort throws a RuntimeException for cyclic or unresolved dependencies; the panel still
      // shows every parameter, in the order given.
      m_Parameters = SortParameters.sort(params);
    }
    catch (Exception ex) {
      m_Log.error("Error ordering parameters: " + ex);
      m_Parameters = params;
    }

    buildPanel();
  }

  /**
   * JPasswordField extends JTextField, so password values come back through the first branch.
   * Names with no field, such as ignored parameters, give "".
   */
  public String getValue(String name) {
    JComponent field = m_Fields.get(name);
    if (field instanceof JTextField) {
      return ( (JTextField) field).getText();
    }
    else if (field instanceof JComboBox) {
      String s = (String) ( (JComboBox) field).getSelectedItem();
      return s != null ? s : "";
    }
    else if (field instanceof JDateChooser) {
      Date d = ( (JDateChooser) field).getDate();
      // Dates come back in DateUtil.DEFAULT_DATE_FORMATTER, not in the chooser's display pattern,
      // which matches how buildPanel parses default values.
      return d != null ? DateUtil.DEFAULT_DATE_FORMATTER.format(d) : "";
    }
    return "";
  }

  public void setParameters(List<Parameter> params) {
    try {
      m_Parameters = SortParameters.sort(params);
    }
    catch (Exception ex) {
      m_Log.error("Error ordering parameters: " + ex);
      m_Parameters = params;
    }
    buildPanel();
    // Re-lays out the container after its children are replaced.
    validate();
  }

  /**
   * Two passes: labels are named "0", "1", … and fields "0-item", "1-item", …. Both passes skip
   * the same parameters, so label N pairs with field N-item.
   */
  protected void buildPanel() {
    removeAll();
    m_Fields.clear();

    AttributeConstraint stickLeft = new AttributeConstraint(
        "_container", AttributeType.LEFT, 5);

    AttributeConstraint stickRight = new AttributeConstraint(
        "_container", AttributeType.RIGHT, -5);

    StringBuffer names = new StringBuffer();
    int i = 0;
    for (Parameter p : m_Parameters) {
      if (ParameterUI.ignoreParam(p)) {
        continue;
      }
      JLabel label = new JLabel(p.getName() + ":");
      String name = Integer.toString(i);
      add(name, label);
      m_Layout.addConstraint(name, AttributeType.LEFT, stickLeft);

      // The constraint names field N-item before it exists; the field is added in the second pass.
      m_Layout.addConstraint(name, AttributeType.VERTICAL_CENTER,
                             new AttributeConstraint(name + "-item",
          AttributeType.VERTICAL_CENTER));

      // Builds a list such as "0,1,2"; the first field's left edge is anchored to it, 10 pixels
      // from the labels' right side.
      if (names.length() > 0) {
        names.append(",");
      }
      names.append(name);
      i++;
    }

    String alignLeft = names.toString();
    // These anchors start the first field at the labels plus 10 and 5 below the container top;
    // later fields replace them.
    AttributeType leftType = AttributeType.RIGHT;
    int leftOffset = 10;
    String alignTop = "_container";
    AttributeType topType = AttributeType.TOP;

    i = 0;
    for (Parameter p : m_Parameters) {
      if (ParameterUI.ignoreParam(p)) {
        continue;
      }

      JComponent field = null;

      String type = p.getType();

      JComponent component;
      // password, integer and number match without regard to case, but the choice( and date
      // prefixes are case-sensitive. Any other type gets a plain text field.
      if (type.equalsIgnoreCase("password")) {
        component = new JPasswordField(p.getDefaultValue());

      }else if (type.equalsIgnoreCase("integer")) {
        component = new JTextField();
        component.setToolTipText(
          Bundle.ARCH.getString("IntegerFieldTip")); // NOI18N
        ( (JTextField) component).setDocument(
          new NonNegativeIntegerDocument());
        ( (JTextField) component).setText(p.getDefaultValue());

      }else if (type.equalsIgnoreCase("number")) {
        component = new JTextField();
        component.setToolTipText(
          Bundle.ARCH.getString("NumberFieldTip")); // NOI18N
        ( (JTextField) component).setDocument(new NumberDocument());
        ( (JTextField) component).setText(p.getDefaultValue());

      }else if (type.startsWith("choice(")) {
        component = new JComboBox(ParameterUI.getChoices(type));
        ( (JComboBox) component).setSelectedItem(p.getDefaultValue());

      }else if(type.startsWith("date")) {
         DateParameter dateParam = new DateParameter(type);

         String     format     = dateParam.getFormat();
         Locale     locale     = dateParam.getLocale();

         JDateChooser chooser = new JDateChooser();
         chooser.setDateFormatString(format);
         chooser.setLocale(locale);

         String value = p.getDefaultValue();
         if(StringUtil.notEmpty(value)) {
           try {
             // Defaults are parsed with DEFAULT_DATE_FORMATTER, not the display format; if parsing
             // fails, the chooser is left without a date and a warning is logged.
             Date date = DateUtil.DEFAULT_DATE_FORMATTER.parse(value);
             chooser.setDate(date);
           }
           catch (ParseException ex) {
             // The date will not be set.
             m_Log.warn(
               "Can't parse date: " + "\"" + value + "\". " +
               "It must be in the form " + format);
           }
         }

         component = chooser;

      }else{
        component = new JTextField(p.getDefaultValue());
      }

      // If two parameters share a name, the later widget replaces the earlier one here, and
      // getValue reads the later.
      m_Fields.put(p.getName(), component);

      String name = Integer.toString(i) + "-item";
      add(name, component);

      m_Layout.addConstraint(name, AttributeType.LEFT,
                             new AttributeConstraint(alignLeft, leftType,
          leftOffset));

      m_Layout.addConstraint(name, AttributeType.RIGHT, stickRight);

      m_Layout.addConstraint(name, AttributeType.TOP,
                             new AttributeConstraint(
          alignTop, topType, 5));

      // Each later field takes the previous field's left edge with no offset and sits 5 below its
      // bottom, so the fields stack in one column.
      alignLeft = name;
      leftType = AttributeType.LEFT;
      leftOffset = 0;

      alignTop = name;
      topType = AttributeType.BOTTOM;
      i++;
    }
  }

  private Map<String, JComponent> m_Fields = new HashMap();
  private RelativeLayout m_Layout;
  private List<Parameter> m_Parameters;

  private static final Logger m_Log =
      Logger.getLogger(ParameterPanel.class);
}
