package com.alvator.repository.acl;

/**
 * The kinds of entry of an access control list, named as the server sends them.
 */
public enum UserType {
	Owner, Group, Others
}
