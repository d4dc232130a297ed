package com.alvator.repository.remote;

import com.alvator.v2.repository.Repository;

import java.io.IOException;

/**
 * Repository that can return the raw content of a file by its path.
 */
public interface IRemoteRepository extends Repository
{

    /**
     * Returns the whole content of the file at the given path in memory. Read failures come back
     * as IOException.
     */
    public byte[] getBytes(String path) throws IOException;
}
