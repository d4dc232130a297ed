/*
 * Declares how data caches are added, found by path, schema and memento, removed, reset and
 * expired.
 */
package com.alvator.data2.datasource.cache2;

import com.alvator.data2.DataSchema;

/**
 * Keeps the data caches.
 */
public interface ICacheManager {

	void addCache(ICache cache);

	ICache getCache(String cachePath, DataSchema schema, String memento);

	void removeCache(ICache cache);

	void removeExpired();

	void resetCache(String cachePath);

	void setExpiryInterval(long interval);
}
