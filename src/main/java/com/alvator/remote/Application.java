/*
 * Supplies the application's id, title, build string and images from the
 * repertoire-remote-buildinfo resource bundle, which the constructor reads once into final fields.
 */
package com.alvator.remote;

import com.alvator.arch.IApplication;
import com.alvator.ui.ImageManager;

import java.awt.Image;
import java.util.ResourceBundle;

public class Application implements IApplication
{
    public Application()
    {
        // ResourceBundle.getBundle and getString throw MissingResourceException if the bundle or
        // any of the seven keys is absent, so construction fails as a whole.
        ResourceBundle rb = ResourceBundle.getBundle(BUILD_INFO);
        m_Product = rb.getString("product");
        m_Version = rb.getString("version.no");
        m_Copyright = rb.getString("copyright");
        m_Date = rb.getString("build.date");
        m_Build = rb.getString("build.no");
        m_Icon = rb.getString("icon");
        m_Splash = rb.getString("splash");
    }

    public String getId()
    {
        return ID;
    }
    
    public String getTitle()
    {
        return m_Product + " " + m_Version;
    }
    
    public String getBuild()
    {
        // With product P, version 1.0, date D and build 42 this gives "P 1.0 [D: build 42]".
        return m_Product + " " + m_Version + " [" + m_Date + ": build " + 
            m_Build + "]";
    }
    
    public String getCopyright()
    {
        return m_Copyright;
    }
    
    public Image getFrameIcon()
    {
        // Only the resource name is stored; the image is fetched through ImageManager on every
        // call.
        return ImageManager.getImageResource(m_Icon);
    }
    
    public Image getSplashImage()
    {
        return ImageManager.getImageResource(m_Splash);
    }
    
    private final String m_Product;
    private final String m_Version;
    private final String m_Copyright;
    private final String m_Date;
    private final String m_Build;
    private final String m_Icon;
    private final String m_Splash;
    
    private static final String ID = "Repertoire-Remote";
    private static final String BUILD_INFO = "repertoire-remote-buildinfo";
}
