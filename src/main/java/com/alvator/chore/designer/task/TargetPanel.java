/*
 * Edits a target through an editable combo of target names and a combo of MIME types, both filled
 * from the remote server configuration, placed over a parameter panel. Picking a target loads its
 * parameters from the configuration and lists them. The MIME combo is enabled only when those
 * parameters include mime-type, and its default is preselected when no type is chosen. Each edit
 * marks the shared dirty state and writes the name and MIME type back into the target. setTask
 * must precede setIdentifier, which fills the fields with every listener detached.
 */
package com.alvator.chore.designer.task;

import com.alvator.arch.Elixir;
import com.alvator.arch.IDirtyState;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chore.model.Target;
import com.alvator.chore.model.Task;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.ui.parameter.ParametersPanelUtil;
import com.alvator.data2.ArgumentMap;
import com.alvator.remote.IServerConfig;
import com.alvator.remote.RemoteServerConfig;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.Dimension;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

import org.apache.log4j.Logger;

/**
 * A panel for editing a {@link Target target}.
 */
public class TargetPanel extends JPanel
{
	/**
	 * Left inset for the labels and the parameter panel.
	 */
	protected static final int INDENT = 20;

	public TargetPanel(JLabel label)
	{

    setBorder(new TitledBorder(label));
		setLayout(m_Layout);
		m_EditListener = new CodeBlock(this, "edited");
    m_TargetSelectionListener = new CodeBlock(this, "targetSelected");
		addComponents();
		layoutComponents();
	}

	public void addComponents()
	{
		add(SwingFactory.newLabel("name-label"));
		add(SwingFactory.newLabel("mime-label"));
		m_Name = new JComboBox<String>();
		m_Name.setEditable(true);
		m_MimeType = new JComboBox<String>();
		m_Params = new com.alvator.chore.ui.parameter.ParametersPanel(true);
		add("name", m_Name);
		add("mime", m_MimeType);
		add("params", m_Params);
		RemoteServerConfig config
			= (RemoteServerConfig) Elixir.get(IServerConfig.class);
		m_Name.setModel(model(config.getTargets()));
		// The TreeSet sorts the types and the added empty string sorts first, so {text/html,
		// application/pdf} shows as "", application/pdf, text/html; the blank entry means no MIME
		// type.
		Set<String> mimeTypes = new TreeSet<String>(config.getMimeTypes());
		mimeTypes.add("");
		m_MimeType.setModel(model(mimeTypes));
		I18N.CHOREOGRAPHER_MAP.injectComponents("TargetPanel.", this);
	}

	protected void layoutComponents()
	{
		m_Layout.stickLeft("name-label", INDENT);
		m_Layout.vCenter("name-label", "name");
		m_Layout.stickTop("name");
		m_Layout.putRight("name", "name-label,mime-label", 10);
		m_Layout.stickRight("name");
    m_Layout.stickLeft("mime-label", INDENT);
    m_Layout.vCenter("mime-label", "mime");
    m_Layout.alignBelow("mime", "name");
		m_Layout.stickRight("mime");
    m_Layout.putBelow("params", "mime", 5);
    m_Layout.stickLeft("params", INDENT);
    m_Layout.stickRight("params");
		m_Layout.stickBottom("params");
	}

	public void setEnabled(boolean b)
	{
		m_Name.setEnabled(b);
		// The MIME combo is enabled only when b is true and the current target takes a mime-type
		// parameter.
		m_MimeType.setEnabled(b && m_NeedsMimeType);
    m_Params.setEnabled(b);
	}

	public Dimension getPreferredSize()
	{
		// Fixed at 200 by 320 whatever the content.
		return new Dimension(200, 320);
	}

	public void setTask(Task task)
	{
		m_ParamsPanel = new ParametersPanelUtil(m_Params, task);
	}

  /**
	 * Sets the identifier to be shown.
	 */
	public void setIdentifier(Target id, IDirtyState state)
	{
		m_Target = id;
		m_DirtyState = state;
		JTextField textField = (JTextField) m_Name.getEditor().getEditorComponent();
		Document doc = textField.getDocument();
		// Every registration is removed first, because setSelectedItem fires item events that
		// would otherwise run edited, which marks the state dirty, and targetSelected while the
		// fields are being loaded.
		doc.removeDocumentListener(m_EditListener);
		m_Name.removeItemListener(m_EditListener);
		m_Name.removeItemListener(m_TargetSelectionListener);
		m_MimeType.removeItemListener(m_EditListener);
		m_Name.setSelectedItem(m_Target.getName());
		m_Params.setParameterHolder(id, state);
		// This runs after m_Target is set, since it may clear the target's MIME type. It also runs
		// before the mime check, since it sets m_NeedsMimeType.
		autoFillTargetParameters(getTargetParameters());
    if (m_NeedsMimeType)
    {
      showMimeType();
    }
		doc.addDocumentListener(m_EditListener);
		m_Name.addItemListener(m_EditListener);
    m_Name.addItemListener(m_TargetSelectionListener);
		m_MimeType.addItemListener(m_EditListener);
	}

	/**
	 * To be called whenever the identifier has been edited.
	 */
	public void edited()
	{
		// The state is marked dirty before copying; a null MIME type is stored when the target
		// takes none or nothing is chosen.
		m_DirtyState.setDirty(true);
		m_Target.setName((String)m_Name.getSelectedItem());
		storeMimeType();
	}

  /**
	 * To be called whenever a target is selected from the list.
	 */
  public void targetSelected()
	{
    Map<String, String> params = getTargetParameters();
    autoFillTargetParameters(params);
    // If the mime type is empty, auto-fill the default one if available.
    if ( m_MimeType.getSelectedItem().equals(""))
    {
      String mimeTypeParam = params.get("mime-type");
      if (StringUtil.notEmpty(mimeTypeParam))
      {
        String defaultMimeType = ArgumentMap.getDefaultString(mimeTypeParam);
        if(StringUtil.notEmpty(defaultMimeType))
        {
          m_MimeType.setSelectedItem(defaultMimeType);
        }
      }
    }
  }

  private Map<String, String> getTargetParameters()
  {
    // Returns an empty map when no target name is chosen or loading fails; a failure is only
    // logged as a warning.
    Map<String, String> params = new HashMap<String, String>();
    String targetName = (String) m_Name.getSelectedItem();
    if (StringUtil.notEmpty(targetName))
    {
      RemoteServerConfig config = (RemoteServerConfig) Elixir.get(IServerConfig.class);
      try
      {
        params = config.getTargetParameter(targetName);
      }
      catch (IOException e)
      {
        m_Log.warn("Cannot load target parameters.", e);
      }
    }
    return params;
  }

  private void autoFillTargetParameters(Map<String, String> params)
  {
    m_NeedsMimeType = params.containsKey("mime-type");
    if (m_NeedsMimeType)
    {
      m_MimeType.setEnabled(true);
    }
    else
    {
      m_MimeType.setSelectedItem("");
      m_MimeType.setEnabled(false);
      m_Target.setMimeType(null);
    }
    // The copy keeps the removal of mime-type away from the map it was given. mime-type stays in
    // the required set but is left out of the displayed list, since the combo edits it.
    Map<String, String> localCopy = new HashMap<String, String>();
    localCopy.putAll(params);
    m_ParamsPanel.setRequiredParameters(localCopy);
    localCopy.remove("mime-type");
    m_ParamsPanel.setParameterHighLights(true);
    m_ParamsPanel.updateParameterPanel(localCopy);
  }

	public boolean isDirty()
	{
		// Valid only after setIdentifier has supplied the dirty state.
		return m_DirtyState.isDirty();
	}

	private void showMimeType()
	{
		String mimeType = m_Target.getMimeType();
		// A null or empty MIME type selects the blank entry added in addComponents.
		if (StringUtil.isEmpty(mimeType))
    {
			mimeType = "";
		}
    m_MimeType.setSelectedItem(mimeType);
	}

	private void storeMimeType()
	{
		String mimeType = (m_NeedsMimeType) ? (String) m_MimeType.getSelectedItem() : null;
		// An empty selection becomes null, so the target never stores an empty MIME type.
		if (StringUtil.isEmpty(mimeType))
    {
			mimeType = null;
		}
    m_Target.setMimeType(mimeType);
	}

	protected ComboBoxModel<String> model(Set<String> set)
	{
		DefaultComboBoxModel<String> m = new DefaultComboBoxModel<String>();
		// Entries keep the set's iteration order.
		for (String s : set)
    {
			m.addElement(s);
		}
		return m;
	}

	private ParametersPanelUtil    m_ParamsPanel;
	protected ArchLayout           m_Layout    = new ArchLayout();
	protected JComboBox<String>    m_Name;
	protected boolean              m_NeedsMimeType;
	protected JComboBox<String>    m_MimeType;
	protected CodeBlock            m_EditListener;
	private CodeBlock              m_TargetSelectionListener;
	private IDirtyState            m_DirtyState;
	private Target                 m_Target;
  private com.alvator.chore.ui.parameter.ParametersPanel m_Params;
  private static Logger          m_Log = Logger.getLogger(TargetPanel.class);
}
