// Stand-in for the report engine module (report2): a Glint stream rendered for printing into the given stream.
package com.alvator.report2.engine;

import java.io.OutputStream;

public class PrintResult extends Result {

	public PrintResult(OutputStream os) {
		super("application/x-glint", os);
		setFeature("Result.Type", "Result.Stream");
	}
}
