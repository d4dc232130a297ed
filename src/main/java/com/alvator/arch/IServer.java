package com.alvator.arch;

/**
 * The server the client works with, and the user logged in to it.
 */
public interface IServer {

	int getUserId();

	String getUserName();

	int[] getGroupIds();

	String[] getGroupNames();

	boolean isAdmin();

	String getDBSystemURL();

	String getRepositoryUserHome();

	void refreshRepository();

	String getHost();

	void setHost(String host);

	String[] getAllUserNames();

	String[] getAllGroupNames();
}
