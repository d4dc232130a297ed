package com.alvator.ui;

import java.awt.Paint;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named standard paints offered by the designers; made once, at start-up.
 */
public class StandardPaint {

	private static Map<String, Paint> s_Paints;

	public static synchronized Map<String, Paint> getPaints() {
		if (s_Paints == null) {
			s_Paints = new LinkedHashMap<String, Paint>();
			s_Paints.put("forest-green", StandardColor.FOREST_GREEN);
			s_Paints.put("black", StandardColor.STD_BLACK);
			s_Paints.put("blue", StandardColor.STD_BLUE);
			s_Paints.put("red", StandardColor.STD_RED);
		}
		return s_Paints;
	}
}
