// Stand-in for the dashboard module (perspective): renders a dashboard's report.
package com.alvator.perspective.view;

import com.alvator.glint.IEye;
import com.alvator.perspective.model.ReportContent;
import com.alvator.v2.repository.FileObject;

import java.util.Map;

public interface IReportBuilder {

	IEye buildReport(ReportContent rc, FileObject fo, Map<String, String> params);
}
