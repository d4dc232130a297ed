package com.alvator.remote;

import com.alvator.arch.ArchLauncher;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

/**
 * <pre>
 * Initial Java bootstrapping class which constructs the primary class loader
 * for the application.
 * 
 * The Launcher constructs a URL array from the "ext" directory and all JAR
 * files below it and creates a URLClassLoader from the array with the
 * current context class loader as the parent.
 * 
 * It uses this class loader to load the main class and starts it on the
 * Swing event thread.
 * </pre>
 */
public class Launcher 
{
    public static final String ELIXIR_HOME = "elixir.home";
    public static final String ELIXIR_EXT = "elixir.ext";

    /**
    * Returns a copy of the command line arguments.
    */
    public static String[] getArgs() 
    {
        // Returns a copy so callers cannot change the stored array. Throws NullPointerException if
        // main has not run.
        String[] args = new String[m_Args.length];
        for (int i = 0; i < m_Args.length; i++) 
        {
            args[i] = m_Args[i];
        }
        return args;
    }

    public static void main(String[] args)
        throws Exception
    {
        m_Args = args;
        
        String appName = "Elixir Repertoire Remote";
        
        main(appName);
    }

    private static void main(String appName) 
        throws Exception
    {
        System.out.println(appName);
        System.out.println("JDK Version: " + System.getProperty("java.version"));

        // Resolved before getExt, which defaults under home. Both calls may set system properties.
        File home = getHome();

        System.out.println("Home: " + home.getAbsolutePath());

        ClassLoader baseCL = Thread.currentThread().getContextClassLoader();

        List<URL> list = new ArrayList<URL>();

        File extDir = getExt();
        System.out.println("Ext: " + extDir.getAbsolutePath());

        // The ext directory itself comes first, so classes and resources lying directly in it are
        // found before JARs. File.toURI adds the trailing slash only when the directory exists.
        list.add(extDir.getCanonicalFile().toURI().toURL());
        buildURLs(extDir, list);

        URL[] urls = new URL[list.size()];
        list.toArray(urls);

        System.out.println("Defining class loader for paths: ");
        for (int i = 0; i < urls.length; i++) 
        {
            System.out.println(urls[i]);
        }

        // The parent is the previous context loader and is asked first, so its classes win over
        // those in ext JARs.
        ClassLoader cl = new URLClassLoader(urls, baseCL);
        // Lets libraries that load through the context loader see ext classes.
        Thread.currentThread().setContextClassLoader(cl);

        // Loaded by name through the new loader so the main class can come from ext.
        // initialize=true runs its static initializers here, not on the event thread.
        Class<?> cls = Class.forName(Launcher.MAIN_CLASS, true, cl);

        ArchLauncher.Runner r = new ArchLauncher.Runner(cls, m_Args, cl);
        // The application itself starts on the Swing event thread.
        SwingUtilities.invokeLater(r);
    }

    /**
    * <pre>
    * Returns the "home" directory where configuration files reside.
    * 
    * First checks if the system property "elixir.home" is set.
    * 
    * If not, sets that property and returns the file
    * &lt;user.home&gt;/ElixirHome
    * </pre>
    */
    public static File getHome() 
    {
        // Example: user.home "/home/u" gives "/home/u/ElixirHome". The property is then set, so
        // later calls return the same path.
        String home = System.getProperty(ELIXIR_HOME);
        if (home != null) 
        {
            return new File(home);
        } else 
        {
            File userHome = new File(System.getProperty("user.home"));
            File elixirHome = new File(userHome, "ElixirHome");

            Properties props = System.getProperties();
            props.put(ELIXIR_HOME, elixirHome.getAbsolutePath());

            return elixirHome;
        }
    }

    /**
    * <pre>
    * Returns the "ext" directory where extension JAR files reside.
    * 
    * First checks if the system property "elixir.ext" is set.
    * 
    * If not, sets that property and returns the file &lt;Launcher.getHome()&gt;/ext
    * </pre>
    */
    public static File getExt() 
    {
        // Example: home "/home/u/ElixirHome" gives "/home/u/ElixirHome/ext".
        String ext = System.getProperty(ELIXIR_EXT);
        if (ext != null) 
        {
            return new File(ext);
        } 
        else 
        {
            File userHome = getHome();
            File elixirExt = new File(userHome, "ext");

            Properties props = System.getProperties();
            props.put(ELIXIR_EXT, elixirExt.getAbsolutePath());

            return elixirExt;
        }
    }

    /**
    * <pre>
    * Recursively constructs a list of URLs for the JAR files contained within
    * the specified directory and its sub-directories.
    * 
    * The URLs are stored in the supplied list.
    * </pre>
    */
    public static void buildURLs(File dir, List<URL> list)
        throws MalformedURLException, IOException
    {
        // listFiles returns null for a missing directory or an I/O error, leaving only the
        // directory URL. Listing order is unspecified, so JAR order can differ between systems.
        File[] files = dir.listFiles();
        if (files == null) 
        {
            return;
        }

        for (int i = 0; i < files.length; i++) 
        {
            if (files[i].isDirectory()) 
            {
                buildURLs(files[i], list);
            } 
            else if (files[i].getName().endsWith(".jar")) 
            {
                list.add(files[i].getCanonicalFile().toURI().toURL());
            }
        }
    }

    private static String[] m_Args;

    private static final String MAIN_CLASS = 
        "com.alvator.remote.Repertoire";
}
