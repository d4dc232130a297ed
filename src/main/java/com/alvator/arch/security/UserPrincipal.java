/*
 * Principal holding the user's name. It never equals a group principal of the same name.
 */
package com.alvator.arch.security;

/**
 * The user's name.
 */
public class UserPrincipal extends NamedPrincipal {

	public UserPrincipal(String name) {
		super(name);
	}
}
