/*
 * Binds actions to the I18N.REMOTE bundle. The constructor passes the bundle and a key to
 * ElixirAction, and the static helpers fetch a name or an icon for a key from it.
 */
package com.alvator.remote;

import com.alvator.arch.ElixirAction;

import javax.swing.Icon;

public abstract class RemoteAction extends ElixirAction
{
    public RemoteAction(String name)
    {
        super(I18N.REMOTE, name);
    }

    public static String getName(String name)
    {
        return ElixirAction.getString(I18N.REMOTE, name);
    }
    
    public static Icon getIcon(String name)
    {
        return ElixirAction.getIcon(I18N.REMOTE, name);
    }
}
