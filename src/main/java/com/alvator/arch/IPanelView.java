package com.alvator.arch;

import com.alvator.v2.repository.FileObject;

import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * The editor of a repository file, shown as a tab of the designer.
 */
public interface IPanelView {

	String getName();

	Icon getIcon();

	JComponent getComponent();

	FileObject getFileObject();

	boolean canSave();

	void save() throws IOException;

	boolean canSaveAs();

	void saveAs(FileObject fo) throws IOException;

	/**
	 * Called when the view becomes, or stops being, the selected one.
	 */
	void setCurrent(boolean current);

	void dispose();

	/**
	 * Told of changes to the file shown (its name, its attributes).
	 */
	void addPropertyChangeListener(PropertyChangeListener pcl);

	void removePropertyChangeListener(PropertyChangeListener pcl);
}
