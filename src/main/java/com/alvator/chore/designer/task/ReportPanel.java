/*
 * Shows a report identifier and lists the parameters of the referenced report beneath it. Each
 * identifier change and each edit re-reads the name text. A path ending in .docx, in any case, is
 * opened with the document processor, and its parameters are listed with their defaults. A path
 * ending in rml is loaded as a report, and its enabled parameters are listed with dollar
 * substitutions, marked required and backed by the report's data sources. A failed load clears the
 * list and highlights the name field unless nameContainsParameter() holds. setTask must run before
 * setIdentifier or edited, since both use the helper it creates.
 */
package com.alvator.chore.designer.task;

import com.alvator.arch.Elixir;
import com.alvator.arch.IDirtyState;
import com.alvator.chore.model.Identifier;
import com.alvator.chore.model.Task;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.ui.ParameterUI;
import com.alvator.chore.ui.parameter.ParametersPanelUtil;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.Parameter;
import com.alvator.data2.ParameterUtil;
import com.alvator.opc.docprocessor.DocRenderContext;
import com.alvator.opc.docprocessor.LocalResourceLoader;
import com.alvator.opc.docprocessor.Processor;
import com.alvator.opc.docprocessor.ResourceLoader;
import com.alvator.report2.ReportDSL;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.repository.BasicRepository;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class ReportPanel extends IdentifierPanel
{
  public ReportPanel(JLabel label)
  {
    super(label);

  }
 
  public void edited()
  {
    // The base handling of the edit runs first; the parameter list is then rebuilt from the
    // current name text.
    super.edited();
    updateReportParameters(m_Name);
  }

  public void setIdentifier(Identifier id, IDirtyState state)
  {
    super.setIdentifier(id, state);
    updateReportParameters(m_Name);
  }

  /**
   * Fills the parameter panel with the parameters of a DOCX template
   * and their default values.
   * @param nameField: field having file path
   */
  private void updateDocXParameter(JTextField nameField) {
    // Extract file path from name
    String filePath = nameField.getText();
    // "repository:" is 11 characters long, so repository:/reports/a.docx becomes /reports/a.docx.
    if (filePath.startsWith("repository:")) {
      filePath = filePath.substring(11);
    }
    // Get repository
    BasicRepository rr = (BasicRepository) Elixir.get(Repository.class);
    // Get file from file path
    FileObject fo = rr.getFile(filePath);
    // Create context
    DocRenderContext cxt = new DocRenderContext();
    ResourceLoader loader = new LocalResourceLoader();
    // Any IOException from building the processor or reading its parameters lands in the catch
    // below, which clears the list and highlights the name.
    try {
      // Create Processor to read parameters
      Processor p = new Processor(fo, cxt, loader);

      // Collect dynamic parameter from all DOCX parts
      ArgumentMap argmap = new ArgumentMap();
      Map<String, String> dynamicParameters = new HashMap<String, String>();
      // Each value from the processor is scanned for parameter references, and ArgumentMap gathers
      // them across all values.
      for (String value: p.getParameters().values()) {
        argmap.extractParameters(value);
      }
      List<Parameter> params = argmap.getParameters();
      // Each name maps to its default value, and a repeated name keeps the value put last. Unlike
      // the rml path, this path sets no required parameters, highlights or data-source loaders.
      for (Parameter param: params) {
        dynamicParameters.put(param.getName(), param.getDefaultValue()); // Add default value
      }

      // Update parameter panel
      m_ParamsPanel.updateParameterPanel(dynamicParameters);

      // Change field color to normal color
      disHighlightNameField();
    } catch (IOException e) {
      m_ParamsPanel.clear();
      hightlightNameField(I18N.CHOREOGRAPHER.getString("RenderReportPanel.ReportPanel.ERROR_CANT_LOAD_REPORT"));
    }
  }

  private void updateReportParameters(JTextField source)
  {
    boolean updateSuccess = false;
    String filePath = source.getText();
    
    //If DOCX processor assign and return it
    if(filePath.toLowerCase().endsWith(".docx")) {
      updateDocXParameter(source);
      return;
    }
    
    RawReport report = loadReport(filePath);
    if (report != null)
    {
      List<com.alvator.report2.raw.model.Parameter> reportParams = report.getParameterList();
      Map<String, String> dynamicParams = getDynamicParameters(reportParams);
      m_ParamsPanel.setRequiredParameters(dynamicParams);
      updateDataSourceLoaders(report);
      m_ParamsPanel.setParameterHighLights(true);
      m_ParamsPanel.updateParameterPanel(dynamicParams);
      updateSuccess = true;
    }
    else
    {
      m_ParamsPanel.clear();
      // When nameContainsParameter() is true, the failed load counts as success: nothing is logged
      // and the name field is not highlighted.
      boolean updateNotNeeded = nameContainsParameter();
      if (!updateNotNeeded)
      {
        m_Log.debug("Unable to load report '" + filePath + "'.");
      }
      updateSuccess = updateNotNeeded;
    }
    if(updateSuccess)
    {
      disHighlightNameField();
    }
    else
    {
      hightlightNameField(I18N.CHOREOGRAPHER.getString("RenderReportPanel.ReportPanel.ERROR_CANT_LOAD_REPORT"));
    }
  }

  private void updateDataSourceLoaders(RawReport report)
  {
    // Update report data source.
    ReportDSL dsLoader1 = new ReportDSL(report);
    // The panel receives a one-element list holding a ReportDSL over the loaded report.
    ArrayList<ParameterUtil.DSLookup> loaderList = new ArrayList<>();
    loaderList.add(dsLoader1);
    m_ParamsPanel.setDataSourceLoaders(loaderList);
  }

  private Map<String, String> getDynamicParameters(List<com.alvator.report2.raw.model.Parameter> reportParams)
  {
	  // Only enabled report parameters are scanned. Parameters that ParameterUI.ignoreParam
	  // rejects are dropped, and each kept name maps to its dollar substitution, with the last one
	  // winning for a repeated name.
	  ArgumentMap argumentMap = new ArgumentMap();
	  for (com.alvator.report2.raw.model.Parameter param: reportParams)
	  {
	    if (param.isEnabled())
	    {
	      argumentMap.extractParameters(param.getText());
	    }
	  }
	  List<com.alvator.data2.Parameter> params
	    = argumentMap.getParameters();
	  HashMap<String, String> paramMap
	    = new HashMap<String, String>();
	  for (com.alvator.data2.Parameter p: params)
	  {
	    if (!ParameterUI.ignoreParam(p))
	    {
	      paramMap.put(p.getName(), p.getDollarSubstitution());
	    }
	  }
    return paramMap;
  }
  
  private RawReport loadReport(String filePath)
  {
    RawReport report = null;
    // Returns null for a null path, a path not ending in rml, a missing file, a non-data entry or
    // a read failure; only the read failure is reported through Elixir.error.
    if (filePath != null && filePath.endsWith("rml"))
    {
      if (filePath.startsWith("repository:"))
      {
        filePath = filePath.substring(11);
      }
      // Get repository
      BasicRepository rr = (BasicRepository) Elixir.get(Repository.class);
      // Get file from file path
      FileObject fo = rr.getFile(filePath);
      if (fo != null && fo.isData())
      {
        try
        {
          report = ReportLoader.readRML(fo);
        }
        catch(IOException ex)
        {
          Elixir.error(I18N.CHOREOGRAPHER.getString("RenderReportPanel.ReportPanel.ERROR_CANT_LOAD_REPORT"), ex);
        }
      }
    }
    return report;
  }
  
  public void setTask(Task task) {
	  // Builds a new helper on each call, binding the parameter panel to this task.
	  m_ParamsPanel = new ParametersPanelUtil(m_Params, task);
  }
  
  private ParametersPanelUtil    m_ParamsPanel = null;
  private static final Logger    m_Log = Logger.getLogger(ReportPanel.class);
  private static final long       serialVersionUID = -4082491664579513342L;
}
