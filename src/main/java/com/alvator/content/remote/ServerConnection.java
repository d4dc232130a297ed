/*
 * Sends a repository file's attribute XML to the server over HTTP, using the shared client from
 * Elixir and a per-file URL built from the client's server address, the content prefix, the
 * encoded file path and the properties mode. Reads go through query, which parses the response
 * into a JDOM document. Writes wrap attribute elements in a file/attributes document and send it
 * by PUT or POST, and deletions travel as query parameters.
 */
package com.alvator.content.remote;

import com.alvator.arch.Elixir;
import com.alvator.http.ElxHttpClient;
import com.alvator.http.HttpResponseHandler;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;
import com.alvator.util.URLUtil;
import com.alvator.v2.repository.FileObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.log4j.Logger;

class ServerConnection
{
    public static final Logger m_Log=Logger.getLogger(ServerConnection.class);

	public ServerConnection(FileObject fo)
	{
		super();
        m_FileObject = fo;
	}

	/**
	 * Example: ["a", "b"] produces the query delete=a&delete=b&mode=properties. The mode pair is
	 * added again because setQueryString replaces the query already in the URL; an empty list
	 * sends no request.
	 */
	public void delete(ArrayList<String> toDeleteItems) throws IOException{

		if (toDeleteItems.size() > 0) {
			DeleteMethod deleteMethod=new DeleteMethod (getServerURL());

			int sz=toDeleteItems.size();
			NameValuePair pairs[]=new NameValuePair[sz+1];
			for(int i=0;i<sz;i++)
            {
				pairs[i]=new NameValuePair();
				pairs[i].setName("delete");
				pairs[i].setValue(toDeleteItems.get(i));
			}

			pairs[sz]=new NameValuePair();
			pairs[sz].setName("mode");
			pairs[sz].setValue("properties");

			deleteMethod.setQueryString(pairs);
			m_HttpClient.execute(deleteMethod);
		}
	}

	/**
	 * Sends no request for an empty list. The elements are added under a new attributes element,
	 * so each must have no parent, since JDOM rejects content that already has one.
	 */
	public void put(List<Element> usersElem) throws IOException
	{
		if (usersElem.size() == 0) {
            return;
        }

        Element foNewUserElem = new Element("file");
        Element attributes = new Element("attributes");
        attributes.addContent(usersElem);
        foNewUserElem.addContent(attributes);

        ByteArrayOutputStream baos=new ByteArrayOutputStream();		
        try{
			PutMethod putMethod=new PutMethod(getServerURL());
            XMLOutputter out = new XMLOutputter();
            out.output(new Document(foNewUserElem),baos);

			RequestEntity entity=new ByteArrayRequestEntity(baos.toByteArray());
			putMethod.setRequestEntity(entity);

			m_HttpClient.execute(putMethod);
		} 
		catch(IOException ioe){
            m_Log.error("Put attribute error" + ioe.getMessage(), ioe);
			throw ioe;			
		}	
	}
	
	/**
	 * Uses the same file/attributes wrapping as put but sends it by POST; an empty list sends
	 * nothing.
	 */
	public void postAttributes(List<Element> elems) throws IOException 
    {   
        if (elems.size() == 0) {
            return;
        }

        Element fileElm = new Element("file");
        Element attributes = new Element("attributes");
        attributes.addContent(elems);
        fileElm.addContent(attributes);

        post(new Document(fileElm));
    }

    /**
     * Serializes the whole document into a byte array before sending, and logs any I/O failure
     * before rethrowing it.
     */
    public void post(Document elems) throws IOException
    {	
        try{
            PostMethod postmethod=new PostMethod(getServerURL());
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            XMLOutputter out = new XMLOutputter();
            out.output(elems,baos);
            RequestEntity entity=new ByteArrayRequestEntity(baos.toByteArray());
            postmethod.setRequestEntity(entity);
            m_HttpClient.execute(postmethod);
        }catch(IOException ioe){
            m_Log.error("Post attribute or ack error" + ioe.getMessage(), ioe);
            throw ioe;			
        }
    }

    public Document query(String url) throws IOException
    {       
        // The anonymous handler cannot assign a local variable, so the parsed document is passed
        // out through a one-element array. The result stays null unless onSuccess runs, and it is
        // also null when parsing fails.
        final Document[] result=new Document[1];
        try{
            HttpMethod method=new GetMethod(url);
            m_HttpClient.execute(method,new HttpResponseHandler(){
                @Override
                public void onSuccess(HttpMethod mth) throws IOException
                {
                        result[0]=PropertyModel.readDocument(mth.getResponseBodyAsStream());
                }
            });

        }catch(IOException ioe)
        {
            m_Log.error("Put attribute error" + ioe.getMessage(), ioe);
            throw ioe;
        }
        return result[0];
    }

    public String getServerBaseURL(){
        return m_HttpClient.getServerURL();
    }

    /**
     * Produces server URL + "content" + encoded path + "?mode=properties"; the path goes through
     * URLUtil.encodePath before joining.
     */
    public String getServerURL()
    {
        StringBuffer sbURL=new StringBuffer();
        String path=URLUtil.encodePath(m_FileObject.getPath());
        sbURL.append(m_HttpClient.getServerURL()).append(PropertyModel.URL_CONTENT).append(path).append(PropertyModel.URL_PROP);
        return sbURL.toString();
    }

    private final FileObject m_FileObject;
    /**
     * Fetched from Elixir once, when the connection is constructed.
     */
    private ElxHttpClient m_HttpClient=Elixir.get(ElxHttpClient.class);
}
