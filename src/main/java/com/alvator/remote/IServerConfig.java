package com.alvator.remote;

import com.alvator.data2.datasource.jdbc.JDBCDriver;

import java.util.List;
import java.util.Set;

/**
 * Callback interface to allow the Repertoire server side to pass down configuration information.
 */
public interface IServerConfig 
{
    /**
     * The JDBC drivers available to the server.
     * 
     * @return the list of drivers
     */
    List<JDBCDriver> getJDBCDrivers();

    /**
     * Flag to say if we are running inside a DaCapo container.
     * 
     * @return true, if running in a DaCapo container
     */
    boolean isDaCapo();

    /**
     * Informs the clients of the file systems available to the Scheduler
     * 
     * @return the list of file systems
     */
    Set<String> getSchedulerFileSystems();

    /**
     * Informs the clients of the available targets.
     * 
     * @return the targets
     */
    Set<String> getTargets();

    /**
     * Informs the clients of the MIME Types supported by the 
     * server
     * 
     * @return the MIME types
     */
    Set<String> getMimeTypes();
}
