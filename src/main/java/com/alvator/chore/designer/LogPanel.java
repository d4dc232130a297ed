/*
 * Edits the log settings of the job held by a JobPanel: a text field for the log file name, a
 * combo box for the level, and a LogFilePanel that shows the named file from the repository. The
 * constructor builds and lays out the widgets, then loads the current values from the job's Log.
 * Each edit writes back into the Log and marks the job dirty, and a name change also reloads the
 * shown file. Whether the fields can be edited follows LicenseUtil.isEditable, which is checked
 * again on every paint.
 */
package com.alvator.chore.designer;

import com.alvator.arch.Elixir;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.Log;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.ui.LicenseUtil;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LogPanel extends JPanel {
	private JobPanel m_JobPanel;
	
	private JTextField m_LogName;
	private JComboBox  m_LogLevel;
	
	private LogFilePanel m_LogPanel;
	
	public LogPanel(JobPanel panel) {
		super();
		
		m_JobPanel = panel;
		
		ArchLayout layout = new ArchLayout();
		setLayout(layout);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		m_LogName = SwingFactory.newTextField("log");
		m_LogLevel = SwingFactory.newComboBox("level", Log.getAllLevels());
		m_LogLevel.setRenderer(new LogLevelRenderer());
		
		m_LogPanel = new LogFilePanel();
		m_LogPanel.setName("out");
		
		add(SwingFactory.newLabel("log-label"));
		add(m_LogName);
		add(m_LogLevel);
		add(m_LogPanel);
		
		I18N.CHOREOGRAPHER_MAP.injectComponents("LogPanel.", this);
		
		// Constraints refer to components by the names given through SwingFactory and setName: the
		// label sits at the left, the name field spans from the label to the level box, and the
		// file view fills everything below.
		layout.stickLeft("log-label");
		layout.vCenter("log-label", "log");
		
		layout.stickTop("log");
		layout.putRight("log", "log-label", 10);
		layout.putLeft("log", "level");
		layout.setHeight("level", "log");
		layout.stickRight("level");
		layout.vCenter("level", "log");
		
		layout.putBelow("out", "level", 5);
		layout.stickLeft("out");
		layout.stickRight("out");
		layout.stickBottom("out");
		
		Job job = m_JobPanel.getJob();
		Log log = job.getLog();
		m_LogName.setText(log.getFile());
		m_LogLevel.setSelectedItem(log.getLevel());
		
		checkReadOnly();
		refreshLog();
		
		// Listeners are attached only after the stored values are loaded, so filling the fields
		// here does not mark the job dirty.
		m_LogName.getDocument().addDocumentListener(new CodeBlock(this, "logfileChanged"));
		m_LogLevel.addItemListener(new CodeBlock(this, "levelChanged"));
	}
	
	/**
	 * Runs on every document change of the name field, so each keystroke updates the Log file,
	 * sets the job dirty and reloads the displayed file.
	 */
	public void logfileChanged() {
		Job job = m_JobPanel.getJob();
		job.getLog().setFile(m_LogName.getText());
		job.setDirty(true);
		refreshLog();
	}
	
	/**
	 * The cast to String holds because the combo items come from Log.getAllLevels; unlike a name
	 * change, this does not refresh the file view.
	 */
	public void levelChanged() {
		Job job = m_JobPanel.getJob();
		job.getLog().setLevel((String)m_LogLevel.getSelectedItem());
		job.setDirty(true);
	}
	
	/**
	 * Appends ".txt" when missing, so "nightly" becomes "nightly.txt" while "run.txt" is left as
	 * is; the Repository is fetched through Elixir on each call.
	 */
	public void refreshLog() {
		String file = m_LogName.getText();
		if (!file.endsWith(".txt")) {
			file += ".txt";
		}
		
		Repository r = Elixir.get(Repository.class);
		FileObject fo = r.getFile(file);
		
		m_LogPanel.setFile(fo);
	}
	
	@Override
	public void paint(Graphics g) {
		// Rechecking here means a change in editability shows up the next time the panel is drawn.
		checkReadOnly();
		super.paint(g);
	}
	
	private void checkReadOnly() {
		if (LicenseUtil.isEditable()) {
			m_LogName.setEnabled(true);
			m_LogLevel.setEnabled(true);
		}
		else {
			m_LogName.setEnabled(false);
			m_LogLevel.setEnabled(false);
		}
	}

	/**
	 * Shows a localized label by looking up "LogLevel." plus the upper-cased value, so "warn" uses
	 * "LogLevel.WARN", and falls back to the raw value when the key is missing; Locale.ENGLISH
	 * keeps the upper-casing independent of the default locale.
	 */
	private static class LogLevelRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int row, boolean isSelected, boolean hasFocus) {
			String logLevel = (String)value;
			Object newValue;
			try {
				newValue = I18N.CHOREOGRAPHER.getString("LogLevel." + logLevel.toUpperCase(Locale.ENGLISH));
			}
			catch (MissingResourceException e) {
				newValue = logLevel;
			}
			
			return super.getListCellRendererComponent(list, newValue, row, isSelected, hasFocus);
		}
	}
}
