/*
 * Gives the client a view of the current user for IServer by fetching user and group details from
 * the server's HTTP query endpoints and caching them in a UserInfo. refresh() runs buildUserInfo,
 * whose response handler reads the XML root's id, name, is-admin and group children and passes a
 * new UserInfo to setUserInfo. If any exception is thrown, it falls back to the shared dummy user.
 * setUserInfo also builds a read-only JAAS Subject from that info and hands it to
 * Authentication.swingSubject, so the cached info and the installed subject change together. The
 * user getters read the cached UserInfo, so they report the dummy values until a refresh succeeds.
 */
package com.alvator.remote;

import com.alvator.arch.IServer;
import com.alvator.arch.security.AdminPrincipal;
import com.alvator.arch.security.Authentication;
import com.alvator.arch.security.DomainPrincipal;
import com.alvator.arch.security.GroupPrincipal;
import com.alvator.arch.security.IdPrincipal;
import com.alvator.arch.security.UserPrincipal;
import com.alvator.http.ElxHttpClient;
import com.alvator.http.HttpResponseHandler;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.util.StringUtil;

import java.io.IOException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

/**
 *  Remote connection to the server.
 */
public class RemoteServerImpl implements IServer {

    /**
     * Only stores the client, which supplies the server URL and runs requests. No user info is
     * fetched and no Subject is installed until refresh() or reset() is called.
     */
    public RemoteServerImpl(ElxHttpClient client) {
        m_HttpClient = client;
    }

    @Override
    public int getUserId() {
        return getUserInfo().getUserId();
    }

    @Override
    public String getUserName() {
        return getUserInfo().getUserName();
    }

    @Override
    public int[] getGroupIds() {
        return getUserInfo().getGroupIds();
    }

    @Override
    public String[] getGroupNames() {
        return getUserInfo().getGroupNames();
    }

    @Override
    public boolean isAdmin() {
        return getUserInfo().isAdmin();
    }

    @Override
    public String getDBSystemURL() {
        Logger.getLogger(RemoteServerImpl.class)
                .error("getDBSystemURL() can only be called on the server");
        // Returns an empty string rather than null, so callers that concatenate or test length
        // keep working on the client.
        return "";
    }

    @Override
    public String getRepositoryUserHome() {
        // Derived from the cached user info: the dummy user's empty name gives null, and a user
        // named "designer" gives "/User/designer".
        String userName = getUserName();
        if (StringUtil.isEmpty(userName)) {
            return null;
        }
        return "/User/" + userName;
    }

    @Override
    public void refreshRepository() {
        Logger.getLogger(RemoteServerImpl.class)
                .error("refreshRepository() can only be called on the server");
    }

    /**
     * Reset this server instance to the "no current user" state. This
     * will set the local user information to an "invalid" state.
     */
    public synchronized void reset() {
        // Swaps in the shared dummy instance, which isUserValid recognises by identity, and
        // installs a Subject built from it.
        setUserInfo(m_DummyUser);
    }

    /**
     * Refresh this server instance. This call will contact the server
     * to gather the necessary user information, such as user name and
     * id along with the names and ids of any associated groups. The
     * admin flag is also refreshed.
     */
    public synchronized void refresh() {
        // Any exception thrown while building, including a runtime error from parsing the
        // response, leaves the instance in the no-user state.
        try {
            buildUserInfo();
        } catch (Exception ex) {
            m_Log.warn("Can't build user info: " + ex, ex);
            setUserInfo(m_DummyUser);
        }
    }

    /**
     * Return true if we are a valid user with respect to the server.
     */
    public boolean isUserValid() {
        // Uses a reference comparison, so only the shared dummy instance counts as invalid. A real
        // user whose values happen to equal the dummy's is still valid.
        return m_UserInfo != m_DummyUser;
    }

    /**
     * Return the user info.
     */
    public UserInfo getUserInfo() {
        return m_UserInfo;
    }

    /**
     * Build the user info.
     */
    protected void buildUserInfo() throws IOException {
        // The path is appended directly, so the server URL is expected to end with a separator.
        GetMethod method = new GetMethod(m_HttpClient.getServerURL()
                + "query/user");
        m_HttpClient.execute(method, new HttpResponseHandler() {

            @Override
            public void onSuccess(HttpMethod mth) throws IOException {
                Document doc = extractXmlDocument(mth, I18N.REMOTE
                        .getString("RemoteRepository.ERROR_CANT_LOAD_USER_INFO"));
                Element root = doc.getRootElement();
                // A missing or non-numeric id leaves 0, because Integer.parseInt throws
                // NumberFormatException for both null and bad text.
                int id = 0;
                try {
                    id = Integer.parseInt(root.getAttributeValue("id"));
                } catch (NumberFormatException ignore) {
                }
                String name = root.getAttributeValue("name");
                // Only the exact text "Yes" grants admin. "yes", "true" or a missing attribute all
                // give false.
                boolean isAdmin = "Yes".equals(root
                        .getAttributeValue("is-admin"));
                List<Element> groups = root.getChildren("group");
                // The id and name arrays are parallel, one slot per group element. An unparsable
                // group id stays 0 while its name is still recorded.
                int[] groupIds = new int[groups.size()];
                String groupNames[] = new String[groupIds.length];
                for (int i = 0; i < groupIds.length; ++i) {
                    Element e = groups.get(i);
                    try {
                        groupIds[i] = Integer.parseInt(e.getAttributeValue("id"));
                    } catch (NumberFormatException ignore) {
                    }
                    groupNames[i] = e.getAttributeValue("name");
                }
                // The new info replaces the cached one and rebuilds the Subject at the same time.
                setUserInfo(new UserInfo(id, name, groupIds, groupNames,
                        isAdmin));

            }
        });
    }

    @Override
    public String getHost() {
        return "";
    }

    @Override
    public void setHost(String host) {
    }

    @Override
    public String[] getAllUserNames() {
        // The list is final so the anonymous handler can add to it. On IOException the method
        // returns whatever was collected, which may be an empty array.
        final List<String> names = new ArrayList<String>();
        try {
            GetMethod method = new GetMethod(m_HttpClient.getServerURL()
                    + "query/users");
            m_HttpClient.execute(method, new HttpResponseHandler() {

                @Override
                public void onSuccess(HttpMethod mth) throws IOException {
                    Document doc = extractXmlDocument(mth, I18N.REMOTE
                            .getString("RemoteRepository.ERROR_CANT_LOAD_USER_INFO"));
                    Element root = doc.getRootElement();
                    Element users = root.getChild("users");
                    for (Element e : users.getChildren("user")) {
                        names.add(e.getAttributeValue("name"));
                    }
                }
            });
        } catch (IOException ex) {
            m_Log.error("Error in getAllUserNames: " + ex, ex);
        }
        return names.toArray(new String[0]);
    }

    @Override
    public String[] getAllGroupNames() {
        final List<String> names = new ArrayList<String>();
        try {
            // Queries the same endpoint as getAllUserNames but reads the groups child instead of
            // the users child.
            GetMethod method = new GetMethod(m_HttpClient.getServerURL()
                    + "query/users");
            m_HttpClient.execute(method, new HttpResponseHandler() {

                @Override
                public void onSuccess(HttpMethod mth) throws IOException {
                    Document doc = extractXmlDocument(mth, I18N.REMOTE
                            .getString("RemoteRepository.ERROR_CANT_LOAD_USER_INFO"));
                    Element root = doc.getRootElement();
                    Element groups = root.getChild("groups");
                    for (Element e : groups.getChildren("group")) {
                        names.add(e.getAttributeValue("name"));
                    }
                }
            });
        } catch (IOException ex) {
            m_Log.error("Error in getAllGroupNames: " + ex, ex);
        }
        return names.toArray(new String[0]);
    }

    /**
     * Set the user information.
     */
    private void setUserInfo(UserInfo u) {
        m_UserInfo = u;
        // The principal set is rebuilt from scratch on each call, so nothing from a previous user
        // carries over.
        Set<Principal> principals = new HashSet<Principal>();
        Set<Object> emptySet = new HashSet<Object>();
        if (u.isAdmin()) {
            principals.add(new AdminPrincipal());
        }
        // The domain principal is fixed to "localhost" whatever server is connected.
        principals.add(new DomainPrincipal("localhost"));
        principals.add(new UserPrincipal(u.getUserName()));
        principals.add(new IdPrincipal(u.getUserId()));
        for (String group : u.getGroupNames()) {
            principals.add(new GroupPrincipal(group));
        }
        // The first argument true makes the Subject read-only. One empty set serves as both the
        // public and private credential sets.
        Subject subject = new Subject(true, principals, emptySet, emptySet);
        Authentication.swingSubject(subject);
    }
    private static Logger m_Log = Logger.getLogger(RemoteServerImpl.class);
    /**
     * Sentinel for "no current user": id -1, empty name, no groups, not admin. It is shared
     * statically so the identity test in isUserValid works.
     */
    private static UserInfo m_DummyUser = new UserInfo(-1, "", new int[0], new String[0],
            false);
    private ElxHttpClient m_HttpClient;
    /**
     * Starts as the dummy, so isUserValid is false until a refresh succeeds.
     */
    private UserInfo m_UserInfo = m_DummyUser;
}
