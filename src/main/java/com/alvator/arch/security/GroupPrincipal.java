package com.alvator.arch.security;

/**
 * A group of the user.
 */
public class GroupPrincipal extends NamedPrincipal {

	public GroupPrincipal(String name) {
		super(name);
	}
}
