/*
 * Shows the model's user-defined attributes in an EditableTable placed directly in the center of
 * the tab, with single selection and last-column auto-resize. The table is registered with the
 * model through registerListener and is disabled in read-only mode. performFinish does nothing
 * here; the wizard page checks the model's new user attributes for empty names.
 */
package com.alvator.content.remote;

import com.alvator.arch.licence.LicenceUtil;
import com.alvator.remote.I18N;
import com.alvator.ui.EditableTable;
import com.alvator.ui.TabComponent;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;

public class FileUserPropertyTab extends TabComponent {

	public FileUserPropertyTab(PropertyModel propertyModel) {
		super(new BorderLayout());
		m_PropertyModel = propertyModel;
		buildUI();
	}

	private void buildUI() {
		// The table works on the model's user attribute table model, so rows added or edited here
		// belong to the shared PropertyModel.
		m_UserTable = new EditableTable( m_PropertyModel.getUserAttributeTableModel(), false, true);		
		m_UserTable.setSingleSelectionMode();
		Border border = BorderFactory.createEmptyBorder(5,5,5,5);		
		m_PropertyModel.registerListener(m_UserTable);
		m_UserTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		m_UserTable.setBorder( border );
		m_UserTable.setEnabled( !LicenceUtil.isReadOnly() );
		// The table is added without a scroll pane, and the empty 5-pixel border gives it a margin
		// inside the tab.
		add(BorderLayout.CENTER, m_UserTable);
	}
	
    public String getMessage() {
        return I18N.REMOTE.getString("FileProperty.FileUserPropertyTab.message");
    }

    public String getName() {
		return I18N.REMOTE.getString("FileProperty.FileUserPropertyTab");
	}

	public void performFinish() {
	}
	
    private PropertyModel      m_PropertyModel;
    private EditableTable      m_UserTable;

    private static final long serialVersionUID = 1L;
}
