package com.alvator.content;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The kinds of file attribute: predefined (kept by the server, never sent back), default (standard
 * descriptive attributes, copied with a file) and custom (any other name, made by users).
 */
public class AttributeDef {

	private static final Set<String> PREDEFINED = new HashSet<String>(Arrays.asList(
		"Name", "Path", "Size", "Created", "Modified", "Owner", "Group"));

	private static final Set<String> DEFAULT = new HashSet<String>(Arrays.asList(
		"Title", "Author", "Subject", "Keywords", "Description"));

	public static boolean isPredefinedAttribute(String name) {
		return PREDEFINED.contains(name);
	}

	public static boolean isDefaultAttribute(String name) {
		return DEFAULT.contains(name);
	}

	public static boolean isCustomAttribute(String name) {
		return name != null && !PREDEFINED.contains(name) && !DEFAULT.contains(name);
	}
}
