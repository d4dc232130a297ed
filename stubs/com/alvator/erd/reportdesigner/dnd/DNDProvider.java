// Stand-in for the report designer module (erd): records the drag-and-drop triggers registered.
package com.alvator.erd.reportdesigner.dnd;

import java.util.ArrayList;
import java.util.List;

public class DNDProvider {

	private static final List<DNDTrigger> s_Triggers = new ArrayList<DNDTrigger>();

	public static void registerDragAndDrop(DNDTrigger trigger) {
		s_Triggers.add(trigger);
	}
}
