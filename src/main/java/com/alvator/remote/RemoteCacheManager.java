/*
 * Adapts the cache-manager interface to a remote server. Only resetting a cache by path does any
 * work: it is forwarded to RemoteInterface. Every other operation throws
 * UnsupportedOperationException.
 */
package com.alvator.remote;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.cache2.ICache;
import com.alvator.data2.datasource.cache2.ICacheManager;

public class RemoteCacheManager implements ICacheManager
{

    @Override
    public void addCache(ICache cache)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public ICache getCache(String cachePath, DataSchema schema, String memento)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeCache(ICache cache)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeExpired()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void resetCache(String cachePath)
    {
        try {
            RemoteInterface.resetCache(cachePath);
        } catch (DataException ex) {
            // A failed reset is reported through Elixir.error with a localized message and is not
            // rethrown, so callers never see the DataException.
            Elixir.error(I18N.REMOTE.getString("RemoteCacheManager.RESET_CACHE_ERROR"));
        }
    }

    @Override
    public void setExpiryInterval(long interval)
    {
        throw new UnsupportedOperationException();
    }

}
