package com.alvator.arch;

/**
 * The service showing the console of messages; this client writes its messages to the log only.
 */
public interface IConsoleManager {
}
