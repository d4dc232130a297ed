/*
 * Base for actions whose text and icons come from the choreographer bundle; the static helpers
 * look up a name or icon by key without creating an action.
 */
package com.alvator.chore.ui;

import com.alvator.arch.ElixirAction;

import javax.swing.Icon;

public abstract class ChoreographerAction extends ElixirAction {
  public ChoreographerAction(String key) {
    super(I18N.CHOREOGRAPHER, key);
  }

  public static String getName(String key) {
    return getString(I18N.CHOREOGRAPHER, key);
  }

  public static Icon getIcon(String key) {
    return getIcon(I18N.CHOREOGRAPHER, key);
  }
}
