/*
 * Stands for a data source whose rows come from the server. Its name, description, parameters,
 * schema, type and adapters come from a locally loaded definition. pushTo collects parameter
 * values and row options from the push context and asks RemoteInterface to stream rows for the
 * stored server-side name into the listener.
 */
package com.alvator.remote;

import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.net.NetException;
import com.alvator.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteDataSource implements IDataSource
{

    public RemoteDataSource(String dsName, IDataSource src)
    {
        m_DSName = dsName;
        m_DataSource = src;
    }

    @Override
    public String getName()
    {
        // The reported name comes from the wrapped source and can differ from m_DSName, which is
        // what the server is asked for.
        return m_DataSource.getName();
    }

    @Override
    public String getDescription()
    {
        return m_DataSource.getDescription();
    }

    @Override
    public List<Parameter> getParameters()
    {
        return m_DataSource.getParameters();
    }

    @Override
    public DataSchema getSchema()
    {
        return m_DataSource.getSchema();
    }

    @Override
    public String getType()
    {
        return m_DataSource.getType();
    }

    @Override
    public void pushTo(PushContext cxt, DataListener dl) throws DataException
    {
        // Only declared parameters with a non-null value in the context are sent; missing ones are
        // omitted rather than sent as empty.
        Map<String, String> props = new HashMap<>();
        for (Parameter param : getParameters()) {
            String key = param.getName();
            String value = cxt.getParameter(key);
            if (value != null) {
                props.put(key, value);
            }
        }

        try {
            // maxRows stays -1 when "elx.max-rows" is absent, empty or not an integer, e.g. "abc"
            // leaves -1 and "200" gives 200.
            int maxRows = -1;
            try {
                String maxRowsString = cxt.getParameter("elx.max-rows");
                if (StringUtil.notEmpty(maxRowsString)) {
                    maxRows = Integer.parseInt(maxRowsString);
                }
            }
            catch(NumberFormatException e) {
            }

            // Only the exact, case-sensitive string "Yes" turns counting on.
            boolean countAll = "Yes".equals(cxt.getParameter("elx.count-all"));

            RemoteInterface.loadData(m_DSName, props, dl, maxRows, countAll);
        }
        catch(NetException ex) {
            throw new DataException("Can't pushTo: " + ex, ex);
        }
    }

    @Override
    public <T> T getAdapter(Class<T> cls)
    {
        return m_DataSource.getAdapter(cls);
    }

    private String m_DSName;
    private IDataSource m_DataSource;

}
