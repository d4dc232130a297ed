/*
 * Edits a cron-expression cell as a text field plus a dots button, both placed in one panel. Every
 * document change is written straight into the CronExpressionModel, so the model changes while
 * typing, not only when editing stops. The button opens CronEditorDialog on the current text and
 * then puts back either the chosen value or the model's value. getTableCellEditorComponent must
 * run before edited or clicked, because it records the row and column they write to.
 */
package com.alvator.chore.ui.cron;

import com.alvator.chore.ui.I18N;
import com.alvator.ui.EditableTable;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.table.BasicTableEditor;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * CronExpressionEditor class
 */
public class CronExpressionEditor extends BasicTableEditor {
   public CronExpressionEditor(EditableTable table, CronExpressionModel model) {
      m_Model=model;
      
      m_TextField=SwingFactory.newTextField("text-field");
      m_TextField.setBorder(null);
      // The listener is kept in a field so the same instance can be detached and reattached in
      // getTableCellEditorComponent.
      m_Edited=new CodeBlock(this, "edited");
      m_TextField.getDocument().addDocumentListener(m_Edited);

      JButton dotsButton = SwingFactory.newDotsButton(new CodeBlock(this, "clicked"));
      dotsButton.setBorder(null);
      // Gives the button the text field's background so the pair reads as one field.
      dotsButton.setBackground(UIManager.getColor("TextField.background"));
      dotsButton.setToolTipText(I18N.CHOREOGRAPHER.getString("CalendarWizard.CronPage.ToolTip.CLICK_BUTTON"));

      m_Panel=new JPanel(new BorderLayout());
      m_Panel.setName("editor-panel");
      m_Panel.add(m_TextField);
      m_Panel.add(dotsButton, BorderLayout.EAST);
      
      // this will let Tab and BackTab keys to be used during edit mode
      m_Panel.setFocusCycleRoot(true);      
   }
   
   /* (non-Javadoc)
    * @see javax.swing.CellEditor#getCellEditorValue()
    */
   @Override
   public Object getCellEditorValue() {
      String text=m_TextField.getText();
      // The returned text is trimmed, e.g. " 0 0 12 * * ? " becomes "0 0 12 * * ?".
      if( text==null ) return "";
      return text.trim();
   }

   /* (non-Javadoc)
    * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
    */
   @Override
   public Component getTableCellEditorComponent(
      JTable     table,
      Object     object,
      boolean    isSelected,
      int        row,
      int        column
   ) {
      m_EditingRow=row;
      m_EditingCol=column;
      
      // The listener is detached while loading the cell value. Otherwise setText's document events
      // would call edited() and write the value, possibly an empty string first, back to the
      // model. The cast requires the cell value to be a String or null.
      m_TextField.getDocument().removeDocumentListener(m_Edited);
      m_TextField.setText((String)object);
      m_TextField.getDocument().addDocumentListener(m_Edited);
      return m_Panel;
   }

   /* (non-Javadoc)
    * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
    */
   public Component getTableCellRendererComponent(
      JTable     table,
      Object     value,
      boolean    isSelected,
      boolean    hasFocus,
      int        row,
      int        column
   ) {
      // Only the editor role is supported; any use of this class as a renderer throws.
      throw new RuntimeException("This class only handles editing events.");
   }

   /* (non-Javadoc)
    * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
    */
   @Override
   public boolean isCellEditable(EventObject anEvent) {
      if( anEvent instanceof MouseEvent ) {
         // A mouse event starts editing only on a double click; a single click returns false.
         // Keyboard and other events start editing at once.
         return ((MouseEvent)anEvent).getClickCount()>=2;
      }
      return true;
   }

   /**
    * edited Event
    */
   public void edited() {
      // Runs on every document change, so each keystroke updates the model cell and fires a
      // cell-updated event, using the trimmed text.
      m_Model.setValueAt(m_TextField.getText().trim(), m_EditingRow, m_EditingCol);
   }
   
   public void clicked() {
      // The dialog starts from the trimmed current text, and its selection is read after
      // showDialog returns.
      CronEditorDialog dialog=new CronEditorDialog(m_Panel, (String)getCellEditorValue());
      dialog.showDialog();
      String newValue=dialog.getSelectedValue();
      if( newValue!=null ) {
         // The listener is attached here, so the chosen value also reaches the model through
         // edited().
         m_TextField.setText(newValue);
      } else {
         // A null selection restores the model's value. After typing, that value already holds the
         // typed text, since edited() wrote it. The model cell must hold a String.
         m_TextField.setText((String)m_Model.getValueAt(m_EditingRow, m_EditingCol));
      }
   }
   
   private CronExpressionModel m_Model;
   private JTextField    m_TextField;
   private CodeBlock     m_Edited;
   private JPanel        m_Panel;
   /**
    * Set by getTableCellEditorComponent. Before the first edit both are 0.
    */
   private int           m_EditingRow;
   private int           m_EditingCol;
}
