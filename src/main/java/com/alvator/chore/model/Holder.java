package com.alvator.chore.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The content of the chore clipboard (tasks, parameters, criteria, intervals ...).
 */
public class Holder {
	private List<Object> m_Content = new ArrayList<Object>();

	public void addContent(Object o) {
		m_Content.add(o);
	}

	public Iterator<Object> getContentIterator() {
		return m_Content.iterator();
	}
}
