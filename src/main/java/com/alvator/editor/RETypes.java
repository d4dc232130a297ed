package com.alvator.editor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * The token types of a language: each a regular expression shown in a colour. The first type matching at a
 * position wins.
 */
public class RETypes {

	private final List<String> m_Expressions = new ArrayList<String>();
	private final List<AttributeSet> m_Styles = new ArrayList<AttributeSet>();
	private final List<Integer> m_Groups = new ArrayList<Integer>();
	private int m_GroupCount;

	protected void addTokenType(String name, String regex, Color color) {
		SimpleAttributeSet style = new SimpleAttributeSet();
		style.addAttribute(StyleConstants.NameAttribute, name);
		StyleConstants.setForeground(style, color);
		m_Expressions.add(regex);
		m_Styles.add(style);
		m_Groups.add(m_GroupCount + 1);
		m_GroupCount += 1 + Pattern.compile(regex).matcher("").groupCount();
	}

	/**
	 * All types as one expression, one group per type.
	 */
	public String getExpression() {
		StringBuilder sb = new StringBuilder();
		for (String regex : m_Expressions) {
			sb.append(sb.length() == 0 ? "(" : "|(").append(regex).append(')');
		}
		return sb.toString();
	}

	public Pattern getPattern() {
		return Pattern.compile(getExpression());
	}

	/**
	 * The style of the type that made the match m.
	 */
	AttributeSet getStyle(Matcher m) {
		for (int i = 0; i < m_Groups.size(); i++) {
			if (m.group(m_Groups.get(i)) != null) {
				return m_Styles.get(i);
			}
		}
		return SimpleAttributeSet.EMPTY;
	}
}
