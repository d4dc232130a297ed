/*
 * IOException that keeps an HTTP status code and the server's message, while getMessage returns a
 * localized template filled with both and trimmed. getErrorMessage returns the raw server message
 * unchanged.
 */
package com.alvator.repository.remote;

import com.alvator.i18n.I18NUtil;
import com.alvator.remote.I18N;

import java.io.IOException;

public class RepertoireHttpException extends IOException
{
    public RepertoireHttpException(int statusCode,String message) {
        super(I18NUtil.getString(I18N.REMOTE,"Server.Error.Template",
            new Object[] {statusCode,message}).trim());
        m_StatusCode = statusCode;
        m_Message = message;
    }
    
    public int getStatusCode() { return m_StatusCode; }
    public String getErrorMessage() { return m_Message; }
    
    private int m_StatusCode;
    private String m_Message;
    private static final long serialVersionUID = -7978957890238827839L;
}
