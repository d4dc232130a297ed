/*
 * Supplies the response callbacks that ElxHttpClient.execute calls in order: inAnyCase, then
 * onSuccess for status 200 or onError otherwise, then cleanUp. The base onError turns the reply
 * into a RepertoireHttpException and throws it, and subclasses override only the steps they need.
 * The static helpers parse the body as XML or build that error.
 */
package com.alvator.http;

import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import com.alvator.repository.remote.RepertoireHttpException;
import com.alvator.util.StringUtil;

import java.io.IOException;

import org.apache.commons.httpclient.HttpMethod;

public class HttpResponseHandler 
{
    public static Document extractXmlDocument(HttpMethod method, String errMessage) 
        throws IOException 
    {
        SAXBuilder sb = new SAXBuilder();
        try 
        {
            return  sb.build(method.getResponseBodyAsStream());
        } 
        catch (JDOMException ex) 
        {
            // JDOM parse errors are rethrown as IOException with the original exception as the
            // cause, so callers deal with a single exception type.
            IOException ioex = new IOException(errMessage);
            ioex.initCause(ex);
            throw ioex;
        } 
    }
    
    public static Document extractXmlDocument(HttpMethod method) 
        throws IOException 
    {
        return extractXmlDocument(method, "Can't parse the response body "
            + "as XML.");
    }
    
    public static RepertoireHttpException extractError(HttpMethod method) 
        throws IOException 
    {
        /* Strip HTML markup from the response body to get the error text.
         */
        String text = StringUtil.stripHTMLTags(method.getResponseBodyAsString());
        return new RepertoireHttpException(method.getStatusCode(), text);
    }
    
    public void inAnyCase(HttpMethod method) {}
    
    public void cleanUp(HttpMethod method) {}
    
    public void onError(HttpMethod method) throws IOException 
    {
        throw extractError(method);
    }
    
    public void onSuccess(HttpMethod method) throws IOException 
    {
        method.getResponseBody();
    }
}
