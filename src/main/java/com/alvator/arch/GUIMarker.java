package com.alvator.arch;

/**
 * Registered when the application has a user interface.
 */
public class GUIMarker {
}
