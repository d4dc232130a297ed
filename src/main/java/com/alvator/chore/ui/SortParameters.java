/*
 * Orders parameters so that each comes after every parameter named in its getDependencies.
 * Parameters whose dependencies are already placed keep their arrival order. Others are deferred,
 * and each placement rescans the deferred list until nothing more fits. Anything still deferred at
 * the end means a cycle or a name that no parameter supplies. sort reports this as a
 * RuntimeException carrying getSortError's message.
 */
package com.alvator.chore.ui;

import com.alvator.data2.Parameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SortParameters {

  /**
   * Input [b needing a, a] defers b, places a, then checkDeferred places b, giving [a, b].
   */
  public static List<Parameter> sort(List<Parameter> params) {
    SortParameters sp = new SortParameters(params);
    if (sp.getDeferredCount() > 0) {
      SortError error = sp.getSortError();
      throw new RuntimeException(error.getError());
    }

    return sp.getParameters();

  }

  SortParameters(List<Parameter> params) {
    Iterator i = params.iterator();
    while(i.hasNext()) {
      Parameter p = (Parameter) i.next();
      addParameter(p);
    }
  }

  SortParameters() {
  }

  /**
   * Returns an unmodifiable view, so callers cannot add to the sorted list.
   */
  List<Parameter> getParameters() {
    return Collections.unmodifiableList(m_Parameters);
  }

  /**
   * Drops dependencies that were placed. If the rest are all deferred names, it reports a cycle
   * listing the deferred names. Otherwise it reports only the names that no parameter supplies.
   * For a needing b and b needing a, the result is "Cyclic Error: a, b"; TreeSet keeps the names
   * sorted.
   */
  SortError getSortError() {
    Set<String> names = new TreeSet<String>();
    Set<String> deps = new TreeSet<String>();
    Iterator i = m_Deferred.iterator();
    while (i.hasNext()) {
      Parameter p = (Parameter) i.next();
      names.add(p.getName());
      String[] ds = p.getDependencies();
      for (int j = 0; j < ds.length; j++) {
        deps.add(ds[j]);
      }
    }
    deps.removeAll(m_Names);

    if (names.containsAll(deps)) {
      return new CyclicError(names);
    }
    else {
      deps.removeAll(names);
      return new DependencyError(deps);
    }
  }

  int getDeferredCount() {
    return m_Deferred.size();
  }

  void addParameter(Parameter p) {
    if (satisfied(p)) {
      doAdd(p);
      checkDeferred();
    }
    else {
      m_Deferred.add(p);
    }
  }


  void doAdd(Parameter p) {
    m_Names.add(p.getName());
    m_Parameters.add(p);
  }

  /**
   * Rescans after any placement, because a newly placed parameter may satisfy one earlier in the
   * list. Iterator.remove is safe here because doAdd never touches m_Deferred.
   */
  void checkDeferred() {
    boolean updated = false;
    Iterator i = m_Deferred.iterator();
    while (i.hasNext()) {
      Parameter d = (Parameter) i.next();
      if (satisfied(d)) {
        i.remove();
        doAdd(d);
        updated = true;
      }
    }

    if (updated) {
      checkDeferred();
    }
  }

  /**
   * A parameter with no dependencies is always satisfied.
   */
  boolean satisfied(Parameter p) {
    String[] deps = p.getDependencies();
    for (int i = 0; i < deps.length; i++) {
      if (!m_Names.contains(deps[i])) {
        return false;
      }
    }
    return true;
  }

  private Set<String>      m_Names = new HashSet<String>();
  private List<Parameter> m_Parameters = new ArrayList<Parameter>();
  private List<Parameter> m_Deferred = new ArrayList<Parameter>();

  private static abstract class SortError {
    protected Set m_Names;

    public SortError(Set names) {
      m_Names = names;
    }

    public abstract String getType();

    /**
     * Joins the names with ", " after the type label, for example "Dependency Error: x, y".
     */
    public String getError() {
      StringBuffer sb = new StringBuffer();
      sb.append(getType()+": ");
      Iterator i = m_Names.iterator();
      while (i.hasNext()) {
        sb.append(i.next());
        if (i.hasNext()) {
          sb.append(", ");
        }
      }
      return sb.toString();
    }

  }

  private static class CyclicError extends SortError {
    public CyclicError(Set names) {
      super(names);
    }

    public String getType() {
      return "Cyclic Error";
    }
  }

  private static class DependencyError extends SortError {
    public DependencyError(Set names) {
      super(names);
    }

    public String getType() {
      return "Dependency Error";
    }
  }
}
