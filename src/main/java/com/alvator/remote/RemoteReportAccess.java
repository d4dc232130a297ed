/*
 * Answers whether a MIME type can be rendered by checking it against the set obtained from the
 * server configuration at construction.
 */
package com.alvator.remote;

import com.alvator.report2.IReportAccess;

import java.util.Set;

public
class RemoteReportAccess 
  implements IReportAccess
{
    public RemoteReportAccess(IServerConfig config) {
        m_MimeTypes = config.getMimeTypes();
    }
    
    public boolean canRender(String mimeType) {
        return this.m_MimeTypes.contains(mimeType);
    }
    
    private Set<String> m_MimeTypes;
}
