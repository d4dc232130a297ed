/*
 * Shows the system attributes of the shared PropertyModel as a table in a bordered scroll pane
 * that fills the tab. The second column gets a custom editor: a check box for values spelled
 * "true" or "false" and a text field for anything else. In read-only licence mode the table is
 * disabled. performFinish closes any open cell edit so the typed value reaches the model before
 * the wizard finishes. A matching renderer class shows boolean-looking values as disabled check
 * boxes and other values as plain labels.
 */
package com.alvator.content.remote;

import com.alvator.arch.licence.LicenceUtil;
import com.alvator.remote.I18N;
import com.alvator.ui.TabComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.Locale;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class FilePropertyTab extends TabComponent {

	public FilePropertyTab(PropertyModel propertyModel) {
		super(new BorderLayout());
		m_PropertyModel = propertyModel;
		buildUI();
	}

	private void buildUI() {
		// The table edits the model's system attribute table model directly, so committed cell
		// values go into the shared PropertyModel.
		m_SystemTable = new JTable(m_PropertyModel.getSystemAttributeTableModel());
		m_SystemTable.setEnabled( !LicenceUtil.isReadOnly() );
		// Only column index 1 gets PropertyCellEditor; column 0 keeps the table's default editor.
		TableColumn tc = m_SystemTable.getColumnModel().getColumn(1);
		tc.setCellEditor(new PropertyCellEditor());
		
		JScrollPane sysPane = new JScrollPane(m_SystemTable);
		Border border = BorderFactory.createEtchedBorder();
		sysPane.setBorder(border);
		
		add(sysPane, BorderLayout.CENTER);
	}
	
    public String getMessage() {
        return I18N.REMOTE.getString("FileProperty.FilePropertyTab.message");
    }

    public String getName() {
		return I18N.REMOTE.getString("FileProperty.FilePropertyTab");
	}

	public void performFinish() {
		// getCellEditor returns non-null only while a cell is being edited.
		TableCellEditor editor = m_SystemTable.getCellEditor();
        if(editor != null) {
            // stopCellEditing pushes the editor value into the table model and removeEditor takes
            // the editing component away; without this, a value typed but not yet confirmed would
            // be lost on finish.
            editor.stopCellEditing();
            m_SystemTable.removeEditor();
        }		
	}
	
	/**
	 * The boolean test ignores case and Boolean.parseBoolean ignores case too, so "TRUE" shows as
	 * a checked, disabled check box. Any other value, such as "1024", shows as a label with its
	 * font set to plain.
	 */
	public class PropertyCellRenderer implements TableCellRenderer {
		public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
			JComponent currentView = null;
			// Expects a non-null cell value.
			String valueString = value.toString();
			if( "true".equals( valueString.toLowerCase(Locale.ENGLISH) ) || "false".equals( valueString.toLowerCase(Locale.ENGLISH) ) ) {
				JCheckBox checkbox = new JCheckBox();
				checkbox.setSelected( Boolean.parseBoolean(valueString) );
				checkbox.setEnabled(false);
				currentView = checkbox; 
			}
			else {
				JLabel txt = new JLabel( valueString);
				Font f = txt.getFont();
				txt.setFont( f.deriveFont( Font.PLAIN ) );
				currentView = txt;
			}
			return currentView;
		}
	}
	
	/**
	 * Unlike the renderer, this test is case-sensitive, so "True" opens the text field while
	 * "true" opens the check box. getCellEditorValue then returns a Boolean for check box cells
	 * and a String for text cells.
	 */
	public class PropertyCellEditor extends AbstractCellEditor implements TableCellEditor {
		private static final long serialVersionUID = 1L;
		
		public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int rowIndex,
                int vColIndex) {
			if( "true".equals( value.toString() ) || "false".equals( value.toString() ) ) {
				m_CurrentEditor = m_CheckBox;
				m_CheckBox.setSelected( Boolean.parseBoolean(value.toString()) );				
			}
			else {
				m_CurrentEditor = m_Field;
				// Values that are not "true" or "false" must be Strings for this cast.
				m_Field.setText( (String)value);
			}
			return m_CurrentEditor; 
		}

		/**
		 * Picks the result by whichever component the last getTableCellEditorComponent call made
		 * current.
		 */
		public Object getCellEditorValue() {
			if( m_CurrentEditor instanceof JCheckBox ) {
				return m_CheckBox.isSelected();
			}
			else {
				return m_Field.getText();
			}
		}
		
		/**
		 * Both components are made once and reused for every edit; m_CurrentEditor records which
		 * one is in use.
		 */
		private JCheckBox m_CheckBox = new JCheckBox();
		private JTextField m_Field = new JTextField();
		private JComponent m_CurrentEditor;
	};
	
    private PropertyModel      m_PropertyModel;
    private JTable             m_SystemTable;

    private static final long serialVersionUID = 1L;
}
