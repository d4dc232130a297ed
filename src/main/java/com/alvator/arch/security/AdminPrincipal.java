package com.alvator.arch.security;

/**
 * The user is an administrator.
 */
public class AdminPrincipal extends NamedPrincipal {

	public AdminPrincipal() {
		super("admin");
	}
}
