/*
 * Collects the dynamic parameters referenced by the values of a job's enabled parameters. It asks
 * the user for them in a ParameterUI wizard and keeps the answers by name. Each build clears the
 * results of the previous one. It returns false only when the wizard is shown and not finished,
 * and true when nothing needs asking.
 */
package com.alvator.chore.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.Parameter;
import com.alvator.data2.ArgumentMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DynamicParameterUI {
  public DynamicParameterUI(Job job) {
    m_Job = job;
  }

  public boolean buildDynamicParameters() {
    // Both reset first, so a repeat call does not keep parameters or answers from an earlier run.
    m_ArgumentMap.resetParameters();
    m_DynamicParameters.clear();

    for (Iterator i = m_Job.getParameterIterator(); i.hasNext(); ) {
      Parameter p = (Parameter) i.next();
      if (p.isEnabled()) {
        String value = p.getValue();
        m_ArgumentMap.extractParameters(value);
      }
    }

    List<com.alvator.data2.Parameter> params = m_ArgumentMap.getParameters();
    // The wizard is shown only when getParamCount reports more than zero; otherwise the call
    // succeeds with an empty result.
    if (ParameterUI.getParamCount(params) > 0) {
      ParameterUI ui = new ParameterUI(params);
      ElixirFrame f = Elixir.get(ElixirFrame.class);
      f.showWizard(ui);

      if (ui.isFinished()) {
        for (com.alvator.data2.Parameter p : params) {
          String value = ui.getValue(p.getName());
          // Names with a null answer are left out of the map rather than stored as null.
          if (value != null)
            m_DynamicParameters.put(p.getName(), value);
        }
        return true;
      }
      return false;
    }

    return true;
  }

  public Map<String, String> getDynamicParameters() {
    // A read-only view, not a copy, so it reflects later rebuilds because the same map is cleared
    // and refilled.
    return Collections.unmodifiableMap(m_DynamicParameters);
  }

  private ArgumentMap m_ArgumentMap = new ArgumentMap();
  private Map<String, String> m_DynamicParameters = new HashMap<String, String>();
  private Job m_Job;
}
