// Stand-in for the report engine module (report2): print settings by name; "Copies" (a number) and
// "Orientation" (portrait/landscape) are known, other names give null.
package com.alvator.report2.print;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttribute;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.OrientationRequested;

public class PrintAttribute {

	private final PrintRequestAttribute m_Attribute;

	private PrintAttribute(PrintRequestAttribute attribute) {
		m_Attribute = attribute;
	}

	public static PrintAttribute create(String key, String value) {
		if ("Copies".equalsIgnoreCase(key)) {
			return new PrintAttribute(new Copies(Integer.parseInt(value.trim())));
		} else if ("Orientation".equalsIgnoreCase(key)) {
			return new PrintAttribute("landscape".equalsIgnoreCase(value)
					? OrientationRequested.LANDSCAPE : OrientationRequested.PORTRAIT);
		}
		return null;
	}

	public void buildAttributeSet(HashPrintRequestAttributeSet set) {
		set.add(m_Attribute);
	}
}
