// Stand-in for the report engine module (report2): the local pipeline factory, registered only.
package com.alvator.report2;

public class PipelineFactory implements IPipelineFactory {
}
