// Stand-in for the report engine module (report2): which output MIME types can be rendered.
package com.alvator.report2;

public interface IReportAccess {

	boolean canRender(String mimeType);
}
