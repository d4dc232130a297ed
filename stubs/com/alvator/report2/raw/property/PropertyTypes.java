// Stand-in for the report engine module (report2): the property types the client registers renderers for.
package com.alvator.report2.raw.property;

import com.alvator.property.PropertyType;

public class PropertyTypes {

	public static final PropertyType CONTROL_SOURCE = new PropertyType("ControlSource");
	public static final PropertyType LOCALE = new PropertyType("Locale");
	public static final PropertyType SCRIPT = new PropertyType("Script");
	public static final PropertyType FILE_PATH = new PropertyType("FilePath");
	public static final PropertyType WIZARD = new PropertyType("Wizard");
	public static final PropertyType FORMAT = new PropertyType("Format");
	public static final PropertyType STRING_SYNTAX = new PropertyType("StringSyntax");
}
