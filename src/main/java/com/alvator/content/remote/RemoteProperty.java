/*
 * Reads and writes a remote file's attributes as java.util.Properties through a ServerConnection.
 * The constructor rejects file objects whose file system has no ACL support, so any instance that
 * is created can reach the server.
 */
package com.alvator.content.remote;

import com.alvator.content.AttributeDef;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.repository.FileUtil;
import com.alvator.repository.remote.RemoteFileObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class RemoteProperty {
	public static final Logger m_Log = Logger.getLogger(RemoteProperty.class);

    private final RemoteFileObject m_FileObject;
	private ServerConnection m_ServerConnection;
    
    public RemoteProperty(RemoteFileObject fo) throws IOException
    {
        	m_FileObject = fo;		
    		// The ACL check on the file system runs before any connection is built, so an
    		// unsupported object fails with an IOException that names the file.
    		if(!FileUtil.hasACL(m_FileObject.getFileSystem()))
    		{
    		    throw new IOException("File Object does not support remote properties, "
    						+ fo.getName());
    		}
    		
    		m_ServerConnection = new ServerConnection(m_FileObject);
    }

    /**
     * Keeps only attributes flagged customed="true" or named as a default attribute by
     * AttributeDef, and drops the rest. If a name appears twice, the later element's text wins,
     * because Properties.put overwrites.
     */
    public Properties getProperties() throws IOException
    {
		Properties prop = new Properties();
        Document doc = null;
        
        try {
			doc=m_ServerConnection.query(m_ServerConnection.getServerURL());
        } catch (IOException err) {
        	m_Log.error("Unable to get remote properties, " + err.getMessage(), err);
            throw err;	         
        }
        
        Element attributes = doc.getRootElement().getChild("attributes");
        List<Element> listOfElements = attributes.getChildren();
        
        for(Element element : listOfElements) {
        	String name = element.getAttributeValue("name");
			String value = element.getText();
        	if("true".equals(element.getAttributeValue("customed"))){
        		prop.put(name, value);
        	}
        	else if (AttributeDef.isDefaultAttribute(name)){
        		prop.put(name, value);
        	}
        }
		
		return prop;
    }

    /**
     * Each key becomes an attribute element. Custom names go into the PUT and default names into
     * the POST, and keys that match neither are skipped. The POST runs first, so if it fails the
     * PUT is never attempted.
     */
    public void insertNewProperties(Properties properties) throws IOException
    {
    	Set<Object> keySet = properties.keySet();
    	List<Element> listOfDefaultAttribute = new ArrayList<Element>();
    	List<Element> listOfCustomedAttribute = new ArrayList<Element>();

    	for(Object key : keySet) {
    		String strKey = key.toString();
    		Element attribute = new Element("attribute");
    		attribute.setAttribute("name", strKey);
    		attribute.setText(properties.getProperty(strKey));

    		if(AttributeDef.isCustomAttribute(strKey)){
    			listOfCustomedAttribute.add(attribute);
    		}
    		else if (AttributeDef.isDefaultAttribute(strKey)){
    			listOfDefaultAttribute.add(attribute);
    		}
    	}
    	
        
    	try {
        	m_ServerConnection.postAttributes(listOfDefaultAttribute);
        	m_ServerConnection.put(listOfCustomedAttribute);
        } catch (IOException err) {
        	m_Log.error("Unable to set remote properties, " + err.getMessage(), err);
            throw err;	         
        }
    }
    
}
