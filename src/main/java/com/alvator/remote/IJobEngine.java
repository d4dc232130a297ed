/*
 * Declares one call, trigger, which takes a job file and a map of string parameters, returns a
 * string and may throw any exception.
 */
package com.alvator.remote;

import com.alvator.v2.repository.FileObject;

import java.util.Map;

public interface IJobEngine 
{
    public String trigger(FileObject job, 
        Map<String,String> parameters) 
        throws Exception;
}
