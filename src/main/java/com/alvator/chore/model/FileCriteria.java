/*
 * Holds one test, comparison and value as strings, each defaulting to the first entry of its fixed
 * option array; the setters accept any string, listed or not.
 */
package com.alvator.chore.model;

/**
 * A file test of a FileLoop: the file's <i>test</i> (name, size ...) compared <i>when</i> with a value.
 */
public class FileCriteria {
	private static final String[] s_Tests = {"name", "extension", "size", "modified"};
	private static final String[] s_Whens = {"equals", "not equals", "contains", "starts with", "ends with",
			"matches", "greater than", "less than"};

	private String m_Test = s_Tests[0];
	private String m_When = s_Whens[0];
	private String m_Value = "";

	/**
	 * Returns a clone, so a caller that fills a combo box or edits the result cannot change the
	 * shared options or the defaults that new instances take.
	 */
	public static String[] getAllTests() {
		return s_Tests.clone();
	}

	public static String[] getAllWhens() {
		return s_Whens.clone();
	}

	public String getTest() {
		return m_Test;
	}

	public void setTest(String test) {
		m_Test = test;
	}

	public String getWhen() {
		return m_When;
	}

	public void setWhen(String when) {
		m_When = when;
	}

	public String getValue() {
		return m_Value;
	}

	public void setValue(String value) {
		m_Value = value;
	}
}
