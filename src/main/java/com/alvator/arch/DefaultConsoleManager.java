package com.alvator.arch;

/**
 * The console of a client whose messages go to the log.
 */
public class DefaultConsoleManager implements IConsoleManager {
}
