/*
 * Maps a container task type to the task types that may be added as its children; the table is
 * built once when the class loads.
 */
package com.alvator.chore.designer;

import com.alvator.arch.licence.LicenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskTree {
	static private Map<String, String[]> m_TypeMap;
	
	static {
		String[] STANDARD_CHILDREN = {
			"Ant", "CallJob", "DataLoop", "Echo", "FileLoop", "GenerateData", "Loop", "Parallel",
			"RenderReport", "Script", "SendMail", "XML",
		};
		
		// With the DocX_Process licence two types are appended, giving 14 standard child types
		// instead of 12; the licence is read only at class load.
		if (LicenceUtil.isLicensed("DocX_Process")) {
			int orgLen = STANDARD_CHILDREN.length;
			STANDARD_CHILDREN = Arrays.copyOf(STANDARD_CHILDREN, STANDARD_CHILDREN.length + 2);
			STANDARD_CHILDREN[orgLen] = "ConvertDocX";
			STANDARD_CHILDREN[orgLen + 1] = "MergeDocX";
		}

		List<String> standardList = Arrays.asList(STANDARD_CHILDREN);
		ArrayList<String> childrenList = new ArrayList<String>(standardList);
		// Only Job lists OnFailure as a child type, matching addTask's rule that OnFailure belongs
		// under a Job.
		childrenList.add("OnFailure");
		
		String[] JOB_CHILDREN = new String[childrenList.size()];
		JOB_CHILDREN = childrenList.toArray(JOB_CHILDREN);
		
		m_TypeMap = new HashMap<String, String[]>();
		// All containers except Job share this one array instance.
		m_TypeMap.put("DataLoop",  STANDARD_CHILDREN);
		m_TypeMap.put("FileLoop",  STANDARD_CHILDREN);
		m_TypeMap.put("Job",	   JOB_CHILDREN);
		m_TypeMap.put("Loop",	   STANDARD_CHILDREN);
		m_TypeMap.put("Parallel",  STANDARD_CHILDREN);
		m_TypeMap.put("OnFailure", STANDARD_CHILDREN);
	}
	
	/**
	 * Returns null for any type not in the map, such as Echo, which takes no children.
	 */
	static public String[] getChildTypes(String type) {
		return m_TypeMap.get(type);
	}
}
