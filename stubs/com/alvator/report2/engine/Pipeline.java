// Stand-in for the report engine module (report2): renders a report source into a result.
package com.alvator.report2.engine;

import com.alvator.graphics.font.IFontMeasurerFactory;
import com.alvator.report2.RenderException;

public interface Pipeline {

	IFontMeasurerFactory getFontMeasurerFactory();

	void process(Source in, Result out) throws RenderException;

	String getFeature(String name);

	void setFeature(String name, String value);

	boolean supportsFeature(String name);

	void dispose();
}
