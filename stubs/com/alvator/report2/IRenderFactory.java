// Stand-in for the report engine module (report2): gives the pipeline rendering a MIME type.
package com.alvator.report2;

import com.alvator.report2.engine.Pipeline;

public interface IRenderFactory {

	Pipeline getPipeline(String mimeType);
}
