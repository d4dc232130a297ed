/*
 * Sends HTTP requests through Commons HttpClient to one configured server and hands each response
 * to an HttpResponseHandler. Callers set the target with setHost or setHostSession first. Each
 * request then runs through executeMethod, which builds a fresh HttpClient in connect with the
 * stored credentials and cookies, runs the method, and saves the resulting cookies into m_Cookies
 * for the next request. execute drives the handler callbacks and releases the connection in a
 * finally block, and getXmlDocument uses it to return a parsed XML reply.
 */
package com.alvator.http;

import com.alvator.i18n.AcceptLanguage;
import com.alvator.i18n.AcceptLanguageHeader;
import org.jdom2.Document;
import com.alvator.remote.SelfSignedSSLSocketFactory;
import com.alvator.util.StrBuffer;
import com.alvator.util.StringUtil;

import java.io.IOException;
import java.util.Locale;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.protocol.Protocol;

public class ElxHttpClient 
{  
    public ElxHttpClient() 
    {  
        // Protocol.registerProtocol is static, so once any ElxHttpClient is built, every
        // HttpClient in the JVM uses this socket factory for https, with 443 as the default port.
        Protocol easyhttps = new Protocol("https", 
            new SelfSignedSSLSocketFactory(), 443);  
        Protocol.registerProtocol("https", easyhttps);  
    }

    public boolean canConnect()
    {
        // A port of 0 is the int default, so it marks a client whose host was never set.
        return ((m_Server != null) && (m_Port != 0));
    }

    public void setHost(String server, int port, boolean secure, String user, 
        String pass)
    {
        m_Server = server;
        m_Port = port;
        m_Secure = secure;
        m_User = user;
        m_Password  = pass;
        m_Cookies = null;
    }
    
    public void setHostSession(String server, int port, boolean secure, 
        String cookieName, String sessionId)
    {
        m_Server = server;
        m_Port = port;
        m_Secure = secure;
        // Seeds the cookie state with one session cookie for path / on this server; the stored
        // user and password are left as they were.
        m_Cookies = new Cookie[1];
        m_Cookies[0] = new Cookie(server, cookieName, sessionId, "/",
            null, false);
    }

    public String getServerURL() 
    {
        StrBuffer sb = new StrBuffer();
        if (m_Secure)
        {
            sb.append("https://");
        }
        else
        {
            sb.append("http://");
        }
        sb.append(m_Server);
        sb.append(':');
        sb.append(m_Port);
        sb.append('/');
        return sb.toString();
    }

    public void verifyConnection()
        throws IOException
    {
        GetMethod method = new GetMethod(getServerURL() + "query/user");
        int ret = executeMethod(method);
        if (ret != HttpStatus.SC_OK)
        {
            throw new IOException("Verification failed");
        }
    }
    
    /**
     * <pre>
     * Executes a HTTP method using the default handler to handle any
     * response code.
     * </pre>
     */
    public void execute(HttpMethod method)
        throws IOException
    {
        execute(method, m_DefaultHandler);
    }
    
    /**
     * <pre>
     * Executes a HTTP method using the supplied handler to handle any
     * response code.
     * </pre>
     */
    public void execute(HttpMethod method, HttpResponseHandler handler)
        throws IOException
    {
        // Only status 200 goes to onSuccess; every other code, including other 2xx codes, goes to
        // onError, whose default throws. inAnyCase runs first either way.
        try 
        {
            int ret = executeMethod(method);
            handler.inAnyCase(method);
            if (ret == HttpStatus.SC_OK)
            {
                handler.onSuccess(method);
            }
            else
            {
                handler.onError(method);
            }
        } 
        finally 
        {
            try 
            {
                // The nested finally blocks make releaseConnection run even when cleanUp throws.
                handler.cleanUp(method);
            } 
            finally 
            {
                method.releaseConnection();
            }
        }
    }
    
    /**
     * <pre>
     * Synchronously gets an XML document from the specified GetMethod.
     * </pre>
     */
    public Document getXmlDocument(HttpMethod method) 
        throws IOException 
    {
        if (!(method instanceof GetMethod))
        {
            throw new IllegalArgumentException(
                "Only GET method can be used with this method.");
        }
        // A one-element array lets the anonymous handler store its result, because a local
        // captured by an inner class must be effectively final.
        final Document[] result = new Document[1];
        
        // Overrides only onSuccess, so a non-200 reply still throws the RepertoireHttpException
        // built by the default onError.
        HttpResponseHandler handler = new HttpResponseHandler() 
        {
            @Override
            public void onSuccess(HttpMethod method) throws IOException 
            {
                result[0] = extractXmlDocument(method);
            }
        };
        
        execute(method, handler);
        
        return result[0];
    }
    
    private synchronized HttpClient connect()
        throws IOException
    {
        HttpClient client = new HttpClient();
        // Credentials are added only when a user name is set, and they apply to any realm on this
        // server and port.
        if (StringUtil.notEmpty(m_User))
        {
            Credentials defaultCreds =
                new UsernamePasswordCredentials(m_User, m_Password);
            client.getState().setCredentials(
                new AuthScope(m_Server, m_Port, AuthScope.ANY_REALM),
                defaultCreds);
        }
        HttpClientParams params = client.getParams();
        params.setCredentialCharset("UTF-8");
        // Preemptive mode sends the credentials with the first request instead of waiting for a
        // 401 challenge; UTF-8 sets how non-ASCII names and passwords are encoded.
        params.setAuthenticationPreemptive(true);
        if (m_Cookies != null)
        {
            client.getState().addCookies(m_Cookies);
        }
        return client;
    }
    
    /**
     * Shares the instance lock with connect, so requests on one instance run one at a time and
     * m_Cookies is read and replaced in order.
     */
    private synchronized int executeMethod(HttpMethod method) 
        throws IOException
    {
        addAcceptLanguageHeader(method);
        
        HttpClient client = connect();
        final int ret = client.executeMethod(method);
        // Keeps every cookie the client now holds, both the ones sent and the ones the server set,
        // so connect can add them to the next client.
        m_Cookies = client.getState().getCookies();
        return ret;
    }
    
    private void addAcceptLanguageHeader(HttpMethod method)
    {
        // Uses the JVM default locale at request time, so a later Locale.setDefault changes the
        // header on later requests.
        AcceptLanguage language = new AcceptLanguage(Locale.getDefault());
        AcceptLanguageHeader header = new AcceptLanguageHeader();
        header.addAcceptLanguage(language);
        method.addRequestHeader(new Header("Accept-Language", 
            header.toString()));
    }
    
    /**
     * Shared by all instances; the base handler has no fields, so no state passes between calls.
     */
    private static HttpResponseHandler m_DefaultHandler = new HttpResponseHandler();
    private String m_Server;
    private int    m_Port;
    private boolean m_Secure;
    private String m_User;
    private String m_Password;
    private Cookie[] m_Cookies;
}
