// Stand-in for the chart module (chart2): file type only.
package com.alvator.chart2;

import com.alvator.report2.ui.type.ModuleFileType;

public class ChartFileType extends ModuleFileType {

	public ChartFileType() {
		super("Chart", "chart", null, "text/x-chart");
	}
}
