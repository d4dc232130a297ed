package com.alvator.arch.security;

/**
 * The user's numeric id.
 */
public class IdPrincipal extends NamedPrincipal {

	public IdPrincipal(int id) {
		super(String.valueOf(id));
	}
}
