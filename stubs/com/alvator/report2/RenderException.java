// Stand-in for the report engine module (report2): a failed render.
package com.alvator.report2;

import java.io.IOException;

public class RenderException extends IOException {

	public RenderException(String message) {
		super(message);
	}

	public RenderException(String message, Throwable cause) {
		super(message, cause);
	}
}
