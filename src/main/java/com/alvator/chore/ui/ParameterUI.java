/*
 * Single-page wizard that asks for parameter values before a run and copies them into a map. The
 * page builds its ParameterPanel from m_Parameters when setWizard runs, so the constructor assigns
 * the list before creating the page. The static helpers decide which parameters are hidden and
 * strip the choice(, lookup( and date( wrappers from type strings; ParameterPanel also uses them.
 */
package com.alvator.chore.ui;

import com.alvator.data2.Parameter;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.Wizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * Obtain user input for parameters before execution.
 */
public class ParameterUI
    extends Wizard {
  /**
   * Counts only the parameters that would be shown.
   */
  public static int getParamCount(List<Parameter > params) {
    int count = 0;
    for (Parameter p : params) {
      if (!ignoreParam(p)) {
        count++;
      }
    }
    return count;
  }

  public ParameterUI(List<Parameter> params) {
    super(I18N.CHOREOGRAPHER.getString("ParameterUI.TITLE"));
    // Must come before ParameterPage is built, because its setWizard reads m_Parameters.
    m_Parameters = params;
    m_ParameterPage = new ParameterPage();
    m_Pages.add(m_ParameterPage);
  }

  public String getValue(String name) {
    return m_ParameterPage.getValue(name);
  }

  public boolean canFinish() {
    return true;
  }

  /**
   * Sets m_Finished; finishing always succeeds, since canFinish is always true.
   */
  public boolean performFinish() {
    m_Finished = true;
    return true;
  }

  /**
   * Every parameter gets an entry, including ignored ones, which get "" because no field was built
   * for them.
   */
  public void populateProperties(Map<String, String> values) {
    for (Parameter p : m_Parameters) {
      String name = p.getName();
      values.put(name, m_ParameterPage.getValue(name));
    }
  }

  List<Parameter> m_Parameters;

  /**
   * A parameter is hidden when its name starts with "elixir.report.ds." or its type is "data" in
   * any case.
   */
  public static boolean ignoreParam(Parameter p) {
    boolean ignore = false;
    ignore |= p.getName().startsWith("elixir.report.ds.");
    if (!ignore) {
      ignore |= "data".equalsIgnoreCase(p.getType());
    }
    return ignore;
  }

  /**
   * For "choice(a,b\,c)", the wrapper is stripped to "a,b\,c". It is split only at commas not
   * preceded by a backslash, giving "a" and "b\,c", and each backslash escape is then removed,
   * giving "a" and "b,c".
   */
  public static String[] getChoices(String choice) {
    choice = choice.trim();
    if (choice.startsWith("choice(")) {
      choice = choice.substring(7);
    }
    if (choice.endsWith(")")) {
      choice = choice.substring(0, choice.length() - 1);
    }
    String[] ret = choice.split("(?<=[^\\\\])[\\,]");
    for (int i = 0; i < ret.length; i++) {
      ret[i] = ret[i].replaceAll("[\\\\](.)", "$1");
    }
    return ret;
  }

  /**
   * Same splitting and unescaping as getChoices, for the lookup( wrapper.
   */
  public static String[] getLookup(String lookup) {
    lookup = lookup.trim();
    if (lookup.startsWith("lookup(")) {
      lookup = lookup.substring(7);
    }
    if (lookup.endsWith(")")) {
      lookup = lookup.substring(0, lookup.length() - 1);
    }
    String[] ret = lookup.split("(?<=[^\\\\])[\\,]");
    for (int i = 0; i < ret.length; i++) {
      ret[i] = ret[i].replaceAll("[\\\\](.)", "$1");
    }
    return ret;
  }

  /**
   * "date(dd/MM/yyyy)" gives "dd/MM/yyyy"; a trailing ")" is dropped even when the prefix is
   * absent.
   */
  public static String getFormat(String format) {
    format = format.trim();
    if (format.startsWith("date(")) {
      format = format.substring(5);
    }
    if (format.endsWith(")")) {
      format = format.substring(0, format.length() - 1);
    }
    return format;
  }

  /**
   * Prompt for the job parameter values.
   */
  private class ParameterPage
      extends WizardPage {
    public ParameterPage() {
      super("Parameters", null);
      setWizard(ParameterUI.this);
      setIcon(null);
      I18N.CHOREOGRAPHER_MAP.injectObject(null, this, "ParameterUI.ParameterPage");
    }

    /**
     * The page constructor calls this, so the panel and its scroll pane are built as soon as the
     * wizard is attached.
     */
    public void setWizard(IWizard wizard) {
      super.setWizard(wizard);
      m_Component.setLayout(new BorderLayout());
      m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      m_Panel = new ParameterPanel(m_Parameters);
      m_Component.add(new JScrollPane(m_Panel,
                                      JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
    }

    public String getValue(String name) {
      return m_Panel.getValue(name);
    }

    private ParameterPanel m_Panel;
  }

  private ParameterPage m_ParameterPage;
}
