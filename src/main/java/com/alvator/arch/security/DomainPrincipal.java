package com.alvator.arch.security;

/**
 * The domain (host) the user belongs to.
 */
public class DomainPrincipal extends NamedPrincipal {

	public DomainPrincipal(String domain) {
		super(domain);
	}
}
