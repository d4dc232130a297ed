/*
 * Holds the open views as tabs of one tabbed pane, at most one per repository path, and tracks
 * which one is current. Tab selection changes drive selectionChanged, which tells views when they
 * become or stop being current; property changes from any view drive refreshView. Both then pass
 * the current view to the view bar to enable its actions. Closing goes through askToSave and then
 * removeView, which also disposes the view.
 */
package com.alvator.arch;

import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.IRepositoryActions;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * The open views as tabs, one per file.
 */
public class MultiViewModel implements IViewModel {

	private final ViewBar m_ViewBar;
	private final JTabbedPane m_Tabs = new JTabbedPane();
	private final List<IPanelView> m_Views = new ArrayList<IPanelView>();
	private IPanelView m_Current;

	private final PropertyChangeListener m_Listener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			refreshView();
		}
	};

	public MultiViewModel(ViewBar viewBar) {
		m_ViewBar = viewBar;
		m_Tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				selectionChanged();
			}
		});
	}

	public JComponent getComponent() {
		return m_Tabs;
	}

	public void openFile(FileObject fo) {
		for (IPanelView view : m_Views) {
			// Views are matched by path, not by object, so a second FileObject for an open file
			// reuses its tab.
			if (view.getFileObject().getPath().equals(fo.getPath())) {
				m_Tabs.setSelectedComponent(view.getComponent());
				return;
			}
		}
		FileType type = Elixir.get(RepositoryExplorer.class).getFileType(fo);
		// A file with no view type is opened by the external program registered for its extension,
		// if there is one; otherwise only a warning is logged.
		if (type == null) {
			MIMEEntry entry = Elixir.get(IMIMEManager.class).getEntryForFilename(fo.getExtension());
			if (entry != null) {
				Elixir.get(IRepositoryActions.class).getOpenExternalAction(fo, entry).actionPerformed(null);
			} else {
				m_Log.warn("No view and no program for " + fo.getPath());
			}
			return;
		}
		IPanelView view = type.createView(fo);
		if (view != null) {
			m_Views.add(view);
			view.addPropertyChangeListener(m_Listener);
			// Adding or selecting a tab fires the tab change listener, which makes the new view
			// current.
			m_Tabs.addTab(getTitle(view), view.getIcon(), view.getComponent(), view.getName());
			m_Tabs.setSelectedComponent(view.getComponent());
			refreshView();
		}
	}

	public IPanelView getCurrentView() {
		return m_Current;
	}

	public void save() {
		save(m_Current);
		refreshView();
	}

	private boolean save(IPanelView view) {
		try {
			view.save();
			return true;
		} catch (IOException ex) {
			// Reports the failure and returns false, so askToSave keeps the view open.
			Elixir.error(I18NUtil.getString(Bundle.ARCH, "MultiViewModel.ERROR_CANT_SAVE", new Object[] { view.getName() }), ex);
			return false;
		}
	}

	/**
	 * Saves the current view under a repository path the user gives.
	 */
	public void saveAs() {
		IPanelView view = m_Current;
		String path = (String) JOptionPane.showInputDialog(m_Tabs, Bundle.ARCH.getString("MultiViewModel.SAVE_AS_PATH"),
				Bundle.ARCH.getString("ViewBar.SaveAs"), JOptionPane.QUESTION_MESSAGE, null, null, view.getFileObject().getPath());
		// A cancelled prompt or a blank path saves nothing.
		if (path == null || path.trim().length() == 0) {
			return;
		}
		Repository repository = Elixir.get(Repository.class);
		try {
			FileObject fo = repository.getFile(path.trim());
			// An unknown path is created; an existing one is replaced only after the user answers
			// Yes.
			if (fo == null) {
				fo = repository.createData(path.trim());
			} else if (JOptionPane.showConfirmDialog(m_Tabs, I18NUtil.getString(Bundle.ARCH, "MultiViewModel.REPLACE",
					new Object[] { fo.getPath() }), null, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}
			view.saveAs(fo);
		} catch (IOException ex) {
			Elixir.error(I18NUtil.getString(Bundle.ARCH, "MultiViewModel.ERROR_CANT_SAVE", new Object[] { path }), ex);
		}
		refreshView();
	}

	public void close() {
		if (m_Current != null && askToSave(m_Current)) {
			removeView(m_Current);
		}
	}

	public boolean closeAll() {
		// Works from the last tab backwards and stops at the first cancel; views closed before
		// then stay closed.
		while (!m_Views.isEmpty()) {
			IPanelView view = m_Views.get(m_Views.size() - 1);
			if (!askToSave(view)) {
				return false;
			}
			removeView(view);
		}
		return true;
	}

	/**
	 * @return false if the user cancelled, or the save failed
	 */
	private boolean askToSave(IPanelView view) {
		if (!view.canSave()) {
			return true;
		}
		// Selects the view first so the user sees which one the question is about.
		m_Tabs.setSelectedComponent(view.getComponent());
		int answer = JOptionPane.showConfirmDialog(m_Tabs, I18NUtil.getString(Bundle.ARCH, "MultiViewModel.SAVE_CHANGES",
				new Object[] { view.getName() }), null, JOptionPane.YES_NO_CANCEL_OPTION);
		// No closes without saving, Yes closes only if the save works, and Cancel or dismissing
		// the dialog keeps the view.
		return answer == JOptionPane.NO_OPTION || (answer == JOptionPane.YES_OPTION && save(view));
	}

	public void forceSaveAnyChanges() {
		// A failed save shows its error but does not stop the others.
		for (IPanelView view : m_Views) {
			if (view.canSave()) {
				save(view);
			}
		}
		refreshView();
	}

	public void removeView(IPanelView view) {
		if (m_Views.remove(view)) {
			view.removePropertyChangeListener(m_Listener);
			// m_Current is cleared before the tab goes, so the selection change fired by remove
			// does not call setCurrent(false) on the removed view again.
			if (view == m_Current) {
				view.setCurrent(false);
				m_Current = null;
			}
			m_Tabs.remove(view.getComponent());
			view.dispose();
		}
	}

	public void refreshView() {
		for (IPanelView view : m_Views) {
			int i = m_Tabs.indexOfComponent(view.getComponent());
			m_Tabs.setTitleAt(i, getTitle(view));
			m_Tabs.setToolTipTextAt(i, view.getName());
		}
		m_ViewBar.update(m_Current);
	}

	private void selectionChanged() {
		IPanelView selected = null;
		for (IPanelView view : m_Views) {
			// Views are matched to the selected tab by component identity; with no tabs left,
			// selected stays null.
			if (view.getComponent() == m_Tabs.getSelectedComponent()) {
				selected = view;
			}
		}
		if (selected != m_Current) {
			if (m_Current != null) {
				m_Current.setCurrent(false);
			}
			m_Current = selected;
			if (selected != null) {
				selected.setCurrent(true);
			}
		}
		m_ViewBar.update(m_Current);
	}

	/**
	 * The last part of the view's name, starred while it has changes.
	 */
	private static String getTitle(IPanelView view) {
		String name = view.getName();
		// For the name /reports/sales.xml with unsaved changes this gives "sales.xml *"; a name
		// with no slash is kept whole, because lastIndexOf gives -1.
		return name.substring(name.lastIndexOf('/') + 1) + (view.canSave() ? " *" : "");
	}

	private static final Logger m_Log = Logger.getLogger(MultiViewModel.class);
}
