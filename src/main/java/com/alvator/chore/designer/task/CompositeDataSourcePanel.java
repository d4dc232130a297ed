/*
 * Adds a data store selector to the data source editor for composite data sources. When the data
 * source file changes, buildDataStores loads it from the repository and fills an editable combo
 * box with its data stores. The selected store's parameters then drive the parameter panel. Typed
 * text that names a loaded store is turned back into that store object, and other text is kept as
 * a plain name. The editor turns red for a name that matches no store and contains no parameter.
 * Edits to the name or store field mark the panel dirty and refresh the store list or parameters.
 */
package com.alvator.chore.designer.task;

import com.alvator.arch.Elixir;
import com.alvator.arch.IDirtyState;
import com.alvator.arch.IRenderable2;
import com.alvator.chore.model.Identifier;
import com.alvator.chore.ui.I18N;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.composite.DataStore;
import com.alvator.ensemble.ds.DSUtil;
import com.alvator.ui.IRenderable;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import org.apache.log4j.Logger;

/**
 *    UI panel to edit DataSources.
 */
public class CompositeDataSourcePanel extends DataSourcePanel {

    /*-------------------------------------------------------------------------*\
	** Static Variables
    \*-------------------------------------------------------------------------*/
    private static final long serialVersionUID = 6354019313361518357L;

    /*-------------------------------------------------------------------------*\
	** Instance Variables
    \*-------------------------------------------------------------------------*/
    private JComboBox m_DataStore;

    /**
     * Custom editor that maps typed text back to stores and colours names that match no store.
     */
    private DataStoreComboBoxEditor m_DatastoreEditor;

    /**
     * One listener object, attached both to the editor's document and to the combo's item events;
     * it is built with this panel and the name "editedDS", which matches the editedDS method
     * below.
     */
    private CodeBlock m_DataStoreEdited;

    /*-------------------------------------------------------------------------*\
	** Constructor
    \*-------------------------------------------------------------------------*/

    public CompositeDataSourcePanel(JLabel label) {
        super(label);

    }

    /*-------------------------------------------------------------------------*\
	** overrides DataSourcePanel
    \*-------------------------------------------------------------------------*/

    public void addComponents() {
        // The base components are added first, so the store field can copy the name field's font.
        super.addComponents();

        m_DataStore = new JComboBox();
        m_DataStore.setRenderer(new LCellRenderer());
        m_DataStore.setFont(m_Name.getFont());
        m_DataStore.setName("store");
        // "store" is the key the layout rules use for this combo box.
        add(m_DataStore);

        add(SwingFactory.newLabel("store-label"));


        I18N.CHOREOGRAPHER_MAP.injectComponents(
                "GenerateDataPanel.DataSourcePanel.", this);

        m_DataStore.setEditable(true);
        m_DatastoreEditor = new DataStoreComboBoxEditor();
        m_DataStore.setEditor(m_DatastoreEditor);
        m_DataStoreEdited = new CodeBlock(this,"editedDS");
        // The listeners are attached here, so registerEditListener(true) should only follow a
        // matching false; an unpaired true adds them a second time.
        m_DatastoreEditor.addEditorListener(m_DataStoreEdited);
        m_DataStore.addItemListener(m_DataStoreEdited);
    }

    protected void layoutComponents() {
        // layout name
        m_Layout.stickLeft("name-label", INDENT);
        m_Layout.stickLeft("store-label", INDENT);
        m_Layout.vCenter("name-label", "name");
        m_Layout.vCenter("store-label", "store");

        m_Layout.stickTop("name");
        // The name field is placed right of both labels, which lines up the name and store fields.
        m_Layout.putRight("name", "name-label,store-label", 10);
        m_Layout.stickRight("dots");
        m_Layout.vCenter("dots", "name");
        m_Layout.setHeight("dots", "name");
        m_Layout.putLeft("name", "dots");

        // layout Data Store
        m_Layout.alignBelow("store", "name");
        // Store sits under the name field with the same left edge and stretches to the right edge.
        m_Layout.stickRight("store");
        // layout propagate
        m_Layout.putBelow("propagate", "store", 5);
        m_Layout.hCenter("propagate");

        // layout params
        m_Layout.putBelow("params", "propagate", 5);
        m_Layout.stickLeft("params", INDENT);
        m_Layout.stickRight("params");
        // Params is the only component pinned to the bottom, so it takes any spare height.
        m_Layout.stickBottom("params");
    }

    public void setIdentifier(Identifier id, IDirtyState state) {
        // rebuild the data store list for the new file
        super.setIdentifier(id, state);
        // The store list is rebuilt after the base class has set the identifier, because
        // buildDataStores reads the file name from the name field.
        buildDataStores();
    }

    /*-------------------------------------------------------------------------*\
	** Public Methods
    \*-------------------------------------------------------------------------*/

    public void registerEditListener(boolean b) {
        // Only the store listeners are toggled here, and each true call adds them again.
        if (b) {
            m_DatastoreEditor.addEditorListener(m_DataStoreEdited);
            m_DataStore.addItemListener(m_DataStoreEdited);
        } else {
            m_DatastoreEditor.removeEditorListener(m_DataStoreEdited);
            m_DataStore.removeItemListener(m_DataStoreEdited);
        }
    }

    public void setDataStore(String storeName) {
        // An empty name leaves the current selection as it is instead of clearing it.
        if (StringUtil.isEmpty(storeName)) {
            return;
        }

        // A name match selects the store object, so its parameters can be read. An unknown or
        // parameterized name, for example "archive" when no loaded store has that name, is kept as
        // text.
        DataStore store = getDataStore(storeName);
        if (store != null) {
            m_DataStore.setSelectedItem(store);
        } else {
            m_DataStore.setSelectedItem(storeName);
        }
        updateDataStoreParameters();
        m_DatastoreEditor.highlightEditor();
    }

    public String getDataStore() {
        Object currentSelection = m_DataStore.getSelectedItem();
        String storeName = null;
        // No selection gives an empty string, not null; a store gives its name, and typed text is
        // returned as it is.
        if (currentSelection == null) {
            return "";
        }
        if (currentSelection instanceof DataStore) {
            storeName = ((DataStore) currentSelection).getName();
        } else {
            storeName = (String) currentSelection;
        }
        return storeName;
    }

    private class DataStoreComboBoxEditor extends BasicComboBoxEditor {

        public DataStoreComboBoxEditor() {
            // Replaces the default editor field with a 9-column text field whose document the
            // listener methods below attach to.
            editor = new JTextField("", 9);
            editor.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        }

        public void addEditorListener(DocumentListener listener) {
            editor.getDocument().addDocumentListener(listener);
        }

        public void removeEditorListener(DocumentListener listener) {
            editor.getDocument().removeDocumentListener(listener);
        }

        @Override
        public void setItem(Object anObject) {
            // A non-null item is shown by its display name and recoloured at once.
            if (anObject != null) {
                editor.setText(getDisplayString(anObject));
                highlightEditor();
            } else {
                editor.setText("");
            }
        }

        public Object getItem() {
            String currentValue = editor.getText();
            // Text that exactly matches a loaded store's name comes back as that store object.
            // Anything else, including empty text, comes back as the string itself.
            DataStore ds = getDataStore(currentValue);
            if (ds != null) {
                return ds;
            }
            return currentValue;
        }

        public void highlightEditor() {
            boolean invalidDataStore = false;
            String currentValue = editor.getText();

            // Empty text is never flagged. Text turns red only when it holds no parameter and
            // matches no loaded store.
            if (currentValue.length() > 0) {
                ArgumentMap map = new ArgumentMap();
                // Only the boolean result is used; the filled map is discarded.
                boolean containParameters = map.extractParameters(currentValue);
                if (!containParameters) {
                    DataStore store = getDataStore(currentValue);

                    if (store == null) {
                        invalidDataStore = true;
                    }
                }
            }
            if (invalidDataStore) {
                editor.setForeground(Color.RED);
            } else {
                editor.setForeground(Color.BLACK);
            }
        }

        private String getDisplayString(Object value) {
            if (value == null) {
                return "";
            }
            // IRenderable is checked before IRenderable2, so an object that implements both is
            // shown by getName.
            if (value instanceof IRenderable) {
                IRenderable r = (IRenderable) value;
                return (r.getName());
            } else if (value instanceof IRenderable2) {
                IRenderable2 r = (IRenderable2) value;
                return (r.getRenderableName());
            } else {
                return value.toString();
            }
        }

    }

    /**
     * Target of m_DataStoreEdited for both typing and selection changes: it marks the panel dirty,
     * then refreshes the parameters and colour for the current store text.
     */
    public void editedDS() {
      super.setDirtyFlag();
      updateDataStoreParameters();
      m_DatastoreEditor.highlightEditor();
    }
    
    
    /**
     * Besides marking dirty, it reloads the store list, because a changed name may point at a
     * different file; parameters are refreshed after that.
     */
    public void edited() {
        super.setDirtyFlag();
        buildDataStores();
        updateDataStoreParameters();
    }

    public void setEnabled(boolean b) {
        // The store combo is switched together with the base components.
        super.setEnabled(b);
        m_DataStore.setEnabled(b);
    }

    /*-------------------------------------------------------------------------*\
	** Private Methods
    \*-------------------------------------------------------------------------*/
    private DataStore getDataStore(String storeName) {
        // Empty names match nothing. Each element is cast to DataStore, which holds because
        // buildDataStores fills the model only with stores. If two stores share a name, the first
        // one wins.
        if (StringUtil.isEmpty(storeName)) {
            return null;
        }
        ComboBoxModel model = m_DataStore.getModel();
        int sz = model.getSize();
        for (int i = 0; i < sz; i++) {
            DataStore store = (DataStore) model.getElementAt(i);
            if (storeName.equals(store.getName())) {
                return store;
            }

        }
        return null;
    }

    private void buildDataStores() {
        
        Repository r = Elixir.get(Repository.class);
        String name = m_Name.getText();
        // The 11-character "repository:" prefix is dropped, so "repository:/data/sales.ds" is
        // looked up as "/data/sales.ds".
        if (name.startsWith("repository:"))
            name = name.substring(11);
        FileObject fo = r.getFile(name);
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        // A missing file, a non-composite source or a failed load all leave the new list empty.
        if (fo != null) {            
            
            try {
                IDataSource src = DSUtil.load(fo);
                if (src instanceof CompositeDataSource) {
                    CompositeDataSource csrc = (CompositeDataSource) src;
                    Iterator<DataStore> nameIter = csrc.getDataStores().iterator();
                    while (nameIter.hasNext()) {
                        DataStore store = nameIter.next();
                        model.addElement(store);
                    }
                }
            } catch (IOException ex) {
                Elixir.error(I18N.CHOREOGRAPHER.getString("DataSourcePanel.ERROR_CANT_LOAD_DATASTORE"), ex);
            }
        }
        // The previous selection, store or text, carries over to the new model; the first store is
        // selected only when nothing was selected before.
        Object oldSel = m_DataStore.getSelectedItem();
        m_DataStore.setModel(model);
        if (oldSel != null) {
            m_DataStore.setSelectedItem(oldSel);
        } else if (model.getSize() > 0) {
            m_DataStore.setSelectedIndex(0);
        }
        
   }

   /*-------------------------------------------------------------------------*\
    ** overrides DataSourcePanel
    \*-------------------------------------------------------------------------*/
   protected void updateDataSourceParameters(JTextField source) {
      // An empty path counts as valid, so the name field is not highlighted while nothing has been
      // entered.
      boolean updateSuccess = false;
      String filePath = source.getText();
      if (StringUtil.isEmpty(filePath)) {
         updateSuccess = true;
      } else {

         IDataSource dataSource = loadDataSource(filePath);
         if (dataSource != null) {
            updateSuccess = true;
         } else {

            // Add to allow the name field to change when the name field contain a parameter
            // Note: this is because the name can be a composite of the name field and the datastore field.
            boolean updateNotNeeded = nameContainsParameter();
            // A name with a parameter may be completed by the store field, so a failed load is
            // accepted then and not logged.
            if (!updateNotNeeded) {
               m_Log.debug("Unable to load data source '" + filePath + "'.");
            }
            updateSuccess = updateNotNeeded;
         }
      }
      if (updateSuccess) {
         disHighlightNameField();
      } else {
         hightlightNameField(I18N.CHOREOGRAPHER.getString("DataSourcePanel.ERROR_CANT_LOAD_DATASOURCE"));
      }
   }

   /*-------------------------------------------------------------------------*\
    ** Private Methods
    \*-------------------------------------------------------------------------*/
    private void updateDataStoreParameters() {
        List<Parameter> dsParameters = null;
        // The editor's text is read, not the combo's selection, so typed text counts even before
        // the selection catches up. Only a DataStore supplies parameters; null or plain text gives
        // an empty list.
        Object currentSelection = m_DatastoreEditor.getItem();
        if (currentSelection == null) {
            dsParameters = new ArrayList<Parameter>();
        } else if (currentSelection instanceof DataStore) {
            dsParameters = ((DataStore) currentSelection).getParameters();
        } else {
            dsParameters = new ArrayList<Parameter>();
        }
        updateDataStoreParameters(dsParameters);
    }

    private void updateDataStoreParameters(List<Parameter> params) {
        // Remove deprecated elements
        params = removeDeprecatedParams(params);

        // Deprecated parameters are removed before this point, so they are neither marked required
        // nor shown in the panel.
        updateRequiredParameters(params);
        setParameterHighlight(true);

        // Update parameters panel
        updateParameterPanel(params);
        repaint();
    }

    /*-------------------------------------------------------------------------*\
	** Private Object
    \*-------------------------------------------------------------------------*/
    private static final Logger m_Log = Logger.getLogger(CompositeDataSourcePanel.class);
}
