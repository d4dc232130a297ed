package com.alvator.data2.datasource.cache2;

/**
 * Cached data of a data source.
 */
public interface ICache {
}
