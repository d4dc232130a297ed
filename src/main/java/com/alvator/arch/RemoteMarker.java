package com.alvator.arch;

/**
 * Registered when the application is the client of a remote server.
 */
public class RemoteMarker {
}
