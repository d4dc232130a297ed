package com.alvator.http;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;

/**
 * Use this class when you do NOT want to support 
 * Multipart encoding. It sets the content type and the charset to be used
 * automatically.
 */
public class ElxPostMethod extends PostMethod 
{
    /**
     * Sent on every instance, so form parameters are encoded as UTF-8.
     */
    public static final String DEFAULT_CONTENT_TYPE = 
        "application/x-www-form-urlencoded; charset=utf-8";

    public ElxPostMethod() 
    {
        super();
        setRequestHeader("Content-Type", DEFAULT_CONTENT_TYPE);
    }

    public ElxPostMethod(String uri) 
    {
        super(uri);
        setRequestHeader("Content-Type",DEFAULT_CONTENT_TYPE);
    }

    /**
     * Entities are refused so the form Content-Type stays accurate. Send other bodies with a plain
     * PostMethod.
     */
    @Override
    public void setRequestEntity(RequestEntity requestEntity)
    {
        throw new UnsupportedOperationException("Use PostMethod to send entities");
    }
}
