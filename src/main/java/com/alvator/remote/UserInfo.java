/*
 * Holds a remote user's id, name, group ids, group names and admin flag, all set in the
 * constructor and only read afterwards.
 */
package com.alvator.remote;

/**
 * Remote user information passed to a remote client.
 */
public class UserInfo
{

    public UserInfo(int id, String name, int gids[], String gnames[],
            boolean isAdmin)
    {
        m_Id = id;
        m_Name = name;
        // Both arrays are kept and returned as given, not copied, so a caller's later changes show
        // through the getters.
        m_GroupIds = gids;
        m_GroupNames = gnames;
        m_IsAdmin = isAdmin;
    }

    public int getUserId()
    {
        return m_Id;
    }

    public String getUserName()
    {
        return m_Name;
    }

    public int[] getGroupIds()
    {
        return m_GroupIds;
    }

    public String[] getGroupNames()
    {
        return m_GroupNames;
    }

    public boolean isAdmin()
    {
        return m_IsAdmin;
    }

    private int m_Id;
    private String m_Name;
    private int m_GroupIds[];
    private String m_GroupNames[];
    private boolean m_IsAdmin;
}
