// Stand-in for the report engine module (report2): media names, e.g. "A4", "iso-a4", "NA_LETTER".
package com.alvator.report2.engine;

import java.lang.reflect.Field;

import javax.print.attribute.standard.MediaSizeName;

public class PrinterUtil {

	/**
	 * @return the media of that name, or null
	 */
	public static MediaSizeName lookup(String media) {
		String key = media.replace('-', '_');
		for (Field f : MediaSizeName.class.getFields()) {
			String n = f.getName();
			if (f.getType() == MediaSizeName.class && (n.equalsIgnoreCase(key) || n.equalsIgnoreCase("ISO_" + key)
					|| n.equalsIgnoreCase("NA_" + key))) {
				try {
					return (MediaSizeName) f.get(null);
				} catch (IllegalAccessException ex) {
					throw new IllegalStateException(ex);
				}
			}
		}
		return null;
	}
}
