/*
 * Adds to the child-task container a folder path, a recursive flag, a parameter name that defaults
 * to "file", and a list of file criteria.
 */
package com.alvator.chore.model;

import java.util.ArrayList;
import java.util.List;

/** Runs its children once per file of a folder that meets the criteria. */
public class FileLoop extends CompositeTask {
	private String m_Folder = "";
	private boolean m_Recursive;
	private String m_ParameterName = "file";
	private List<FileCriteria> m_Criteria = new ArrayList<FileCriteria>();

	public String getFolder() {
		return m_Folder;
	}

	public void setFolder(String folder) {
		m_Folder = folder;
	}

	public boolean isRecursive() {
		return m_Recursive;
	}

	public void setRecursive(boolean recursive) {
		m_Recursive = recursive;
	}

	public String getParameterName() {
		return m_ParameterName;
	}

	public void setParameterName(String name) {
		m_ParameterName = name;
	}

	public List<FileCriteria> getCriteriaList() {
		return m_Criteria;
	}

	/**
	 * Keeps the caller's list itself, not a copy; getCriteriaList hands out that same live list,
	 * so edits made through either one reach this loop.
	 */
	public void setCriteriaList(List<FileCriteria> list) {
		m_Criteria = list;
	}
}
