/*
 * Data source editor that adds a schema table for the data source named in the name field. When
 * the identifier is set or the name is edited, the base panel updates first and the schema is then
 * reloaded from the current name. A failed load highlights the name field unless the name contains
 * a parameter.
 */
package com.alvator.chore.designer.task;

import com.alvator.arch.IDirtyState;
import com.alvator.chore.model.Identifier;
import com.alvator.chore.ui.I18N;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 *    UI panel to edit DataSources.
 */
public class DataSchemaPanel extends DataSourcePanel {

   /*-------------------------------------------------------------------------*\
	** Static Variables
   \*-------------------------------------------------------------------------*/
   private static final long serialVersionUID = -8679801099534115552L;

   /*-------------------------------------------------------------------------*\
	** Instance Variables
   \*-------------------------------------------------------------------------*/

   private DataSchemaTable m_Schema;

   /*-------------------------------------------------------------------------*\
	** Constructor
   \*-------------------------------------------------------------------------*/

   public DataSchemaPanel(JLabel label) {
      super(label);
   }

   /*-------------------------------------------------------------------------*\
	** overrides DataSourcePanel
   \*-------------------------------------------------------------------------*/

   public void addComponents() {
      super.addComponents();

      // Named "schema" so the layout rules can place it between the name field and the parameters.
      m_Schema = new DataSchemaTable("schema");
      add(m_Schema);
   }

   protected void layoutComponents() {
      // layout name
      m_Layout.stickLeft("name-label", INDENT);
      m_Layout.vCenter("name-label", "name");

      m_Layout.stickTop("name");
      m_Layout.putRight("name", "name-label", 10);
      m_Layout.stickRight("dots");
      m_Layout.vCenter("dots", "name");
      m_Layout.setHeight("dots", "name");
      m_Layout.putLeft("name", "dots");

      // layout schema
      m_Layout.putBelow("schema", "name", 5);
      m_Layout.stickLeft("schema", INDENT);
      m_Layout.stickRight("schema");

      // layout params
      m_Layout.putBelow("params", "schema", 5);
      m_Layout.stickLeft("params", INDENT);
      m_Layout.stickRight("params");
      m_Layout.stickBottom("params");
   }

   public Dimension getPreferredSize() {
      // Containers size this panel by the fixed 200 by 480, whatever its contents are.
      return new Dimension(200, 480);
   }

   public void edited() {
      // The base handler runs first, and the schema is then read from the name as it stands after
      // the edit.
      super.edited();
      updateSchema();
   }

   public void setIdentifier(Identifier id, IDirtyState state) {
      super.setIdentifier(id, state);
      // The schema follows each new identifier once the base panel has put its name in the name
      // field.
      updateSchema();
   }

   /*-------------------------------------------------------------------------*\
	** Private Methods
   \*-------------------------------------------------------------------------*/

   private void updateSchema() {
      try {
         // On success any earlier highlight is cleared. A failure for a name that contains a
         // parameter is not flagged as an error.
         m_Schema.updateSchema(m_Name.getText());
         disHighlightNameField();
      } catch (Exception ex) {
         if (nameContainsParameter()) {
            disHighlightNameField();
         } else {
            hightlightNameField(I18N.CHOREOGRAPHER.getString("DataSchemaTable.ERROR_CANT_LOAD_DATASOURCE"));
         }
      }
   }
}
