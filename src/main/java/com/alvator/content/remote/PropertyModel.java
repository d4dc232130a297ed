/*
 * Loads one repository file's attribute and access-control XML from the server, splits the
 * attributes into system and user-defined lists, shows both lists in Swing tables, and writes
 * edits back. The constructor fetches the document and calls updateAttributes, which moves every
 * attribute marked customed="true" into the user list and takes a snapshot of that list. Both
 * table models and UserPropertiesListener edit the same shared lists and elements in place.
 * updateServer then compares the current user list with the snapshot to decide what to add and
 * what to delete, and posts the full attribute set together with an access control list.
 */
package com.alvator.content.remote;

import com.alvator.arch.Elixir;
import com.alvator.content.AttributeDef;
import com.alvator.i18n.Bundle;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import com.alvator.remote.I18N;
import com.alvator.ui.EditableTable;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class PropertyModel
{

    public static Logger m_ServerConnLog=Logger.getLogger(PropertyModel.class);

    public void error(){
        Elixir.error("Unable to read data, may due to permission");
    }
    /**
     * Reflects FileObject.isData() as captured once in the constructor; it is not read again
     * later.
     */
    public boolean isData(){
        return m_Data;
    }

    public String getFOPath(){
        return m_FileObject.getPath();
    }

    /**
     * Sends three requests in order: a POST of the merged attributes plus elemAcl, a PUT of user
     * attributes added since loading, and a DELETE of the names of user attributes that were
     * removed. An empty add or delete list sends nothing, because ServerConnection skips it.
     * elemAcl becomes a child of the new file element, so it must not already have a parent.
     */
    public void updateServer(Element elemAcl) throws IOException{
        Element foElemRoot = new Element("file");
            foElemRoot.addContent(getAttributes());
            foElemRoot.addContent(elemAcl);
            m_ServerConnection.post(new Document(foElemRoot));    	
        m_ServerConnection.put(getNewUsersAttributes());
        m_ServerConnection.delete(getDeleteAttributes());
    }

    /**
     * getChildren returns JDOM's live child list, so the removeAll below also detaches the user
     * attributes from m_Attributes. That leaves only system attributes both there and in
     * m_ListOfSystemAttributes.
     */
    private void updateAttributes(){
        m_ListOfSystemAttributes=m_Attributes.getChildren();
        if(m_ListOfSystemAttributes!=null)
        {
            for(Element elm: m_ListOfSystemAttributes)
            {
                // Only the exact string "true" marks a user attribute; a missing or differently
                // spelled flag leaves it a system attribute.
                if("true".equals(elm.getAttributeValue("customed")))
                {
                    m_ListOfUserAttributes.add(elm);
                }
            }
            m_ListOfSystemAttributes.removeAll(m_ListOfUserAttributes);
        }
        // Snapshot of the loaded user attributes; later edits to the user list are compared
        // against it to find additions and deletions.
        m_ListOriginalOfUserAttributes.addAll(m_ListOfUserAttributes);
    }
    
    public Element getAccessControlList(){
    	return m_AccessControlList;
    }
    
    public Element getUserGroups() throws IOException{
        Document queryUsers = m_ServerConnection.query(m_ServerConnection.getServerBaseURL() + "query/users");
        return queryUsers.getRootElement();
    }
    /**
     * Builds the attribute set posted by updateServer: each system attribute whose name
     * AttributeDef does not mark as predefined, followed by every user attribute. The elements are
     * cloned because the system ones still belong to m_Attributes, and JDOM will not add content
     * that already has a parent.
     */
    public Element getAttributes()
{
        Element elemProps=new Element("attributes");
        for(Element elem: m_ListOfSystemAttributes){
            if(!AttributeDef.isPredefinedAttribute(elem.getAttributeValue("name"))){
                elemProps.addContent(elem.clone());
            }
        }
        for(Element elem: m_ListOfUserAttributes){
            elemProps.addContent(elem.clone());
        }
return elemProps;
}
    public List<Element> getNewUsersAttributes()
{
            // Example: the loaded user attributes are [A, B]; the user deletes B and adds C, so
            // the list is [A, C] and this returns [C]. JDOM elements compare by identity, so a
            // renamed original, which is replaced by a clone, also counts as new.
            List<Element> listNew=new ArrayList<Element>(m_ListOfUserAttributes);
            listNew.removeAll(m_ListOriginalOfUserAttributes);
    return listNew;
}
    /**
     * Returns names rather than elements because ServerConnection.delete sends only names. With
     * the example above it returns ["B"]; for a renamed original it returns the old name, read
     * from the untouched original element.
     */
    public ArrayList<String> getDeleteAttributes()
{
        ArrayList<String> listOfUserElementToDelete = new ArrayList<String>();
        for(Element elem: m_ListOriginalOfUserAttributes){
            if(!m_ListOfUserAttributes.contains(elem)){
                listOfUserElementToDelete.add(elem.getAttributeValue("name"));
            }
        }
return listOfUserElementToDelete;
}

    public SystemAttributeTableModel getSystemAttributeTableModel(){
        return new SystemAttributeTableModel();
    }
    /**
     * Two-column view over m_ListOfSystemAttributes. Listener registrations are not stored, so the
     * model fires no change events.
     */
    final class SystemAttributeTableModel implements TableModel{
        public void addTableModelListener(TableModelListener l)
    {
    }
        public Class<?> getColumnClass(int columnIndex)
    {
        return String.class;
    }
        public int getColumnCount()
    {
        return 2;
    }
        public String getColumnName(int columnIndex)
    {
        return HEADERS[columnIndex];
    }
        public int getRowCount()
    {
        if(m_Attributes==null) 
                return 0;
        return m_ListOfSystemAttributes.size();
    }
        public Object getValueAt(int rowIndex,int columnIndex)
        {
        Element property=m_ListOfSystemAttributes.get(rowIndex);
        
        // Column 0 shows the human-readable display attribute and falls back to the raw name when
        // display is absent.
        if(columnIndex==0)
        {
            String display=property.getAttributeValue("display");
            if(display!=null)
                return display;
            return property.getAttributeValue("name");
        }else if(columnIndex==1)
        {
            return property.getText();
        }
        else if(columnIndex==2)
                return Boolean.FALSE;
        
        return null;
    }
        /**
         * Names are never editable. A value is editable only when the element's editable attribute
         * parses as true, and Boolean.parseBoolean accepts only "true" in any case, so a missing
         * or other value keeps the cell read-only.
         */
        public boolean isCellEditable(int rowIndex,int columnIndex)
        {
            if(columnIndex == 0)
                return false;
            
            Element property=m_ListOfSystemAttributes.get(rowIndex);
            String propertyValue = property.getAttributeValue("editable");
            if(propertyValue != null)
            {
                return Boolean.parseBoolean(propertyValue);
            }
            return false;
        }
        public void removeTableModelListener(TableModelListener l){
    }
        public void setValueAt(Object value,int rowIndex,int columnIndex)
        {
        // Writes straight into the shared element, so the next getAttributes call carries the
        // change; edits to column 0 are ignored.
        Element property=m_ListOfSystemAttributes.get(rowIndex);
            if(columnIndex==1)
            	property.setText(value.toString());
    }
    }
    public UserAttributeTableModel getUserAttributeTableModel(){
        return new UserAttributeTableModel();
    }
    
    /**
     * Two-column view over m_ListOfUserAttributes in which both name and value are editable; like
     * the system model, it keeps no listeners.
     */
    final class UserAttributeTableModel implements TableModel{
        public void addTableModelListener(TableModelListener l)
        {
        }
        public Class<?> getColumnClass(int columnIndex)
        {
            return String.class;
        }
        public int getColumnCount()
        {
            return 2;
        }
        public String getColumnName(int columnIndex)
        {
            return HEADERS[columnIndex];
        }
        public int getRowCount()
        {
            if(m_Attributes==null)
               return 0;
            return m_ListOfUserAttributes.size();
        }
        public Object getValueAt(int rowIndex,int columnIndex)
        {
            Element property=m_ListOfUserAttributes.get(rowIndex);
            if(columnIndex==0)
            {
                return property.getAttributeValue("name");
            }else if(columnIndex==1)
            {
                return property.getText();
            }
            else if(columnIndex==2)
                    return Boolean.FALSE;

            return null;
        }
        public boolean isCellEditable(int rowIndex,int columnIndex)
        {
            return true;
        }
        public void removeTableModelListener(TableModelListener l){
        }
        public void setValueAt(Object value,int rowIndex,int columnIndex)
        {
            Element property=m_ListOfUserAttributes.get(rowIndex);
            String strVal=value.toString();
            if(columnIndex==0)
            {
                // Rejects an empty name and any name already used by a user attribute, including
                // this row's own current name. Re-entering an unchanged name therefore shows the
                // duplicate error and leaves the row as it is.
                if(!verifyPropertyName(strVal,m_ListOfUserAttributes)){
                    Elixir.error(I18N.REMOTE.getString("PropertyModel.DuplicateError")+strVal);
                    return;
                }
                // Originals are matched by identity, so putting a clone in this row makes
                // getNewUsersAttributes report it and getDeleteAttributes report the untouched
                // original's name. Rows added in this session are renamed in place.
                if(m_ListOriginalOfUserAttributes.contains(property)){
                    // renamed: the old name is deleted, the new one added
                    property=property.clone();
                    m_ListOfUserAttributes.set(rowIndex,property);
                }
                property.setAttribute("name",strVal);
            }
            else if(columnIndex==1){
            	// A value edit changes the element in place. An original element changed only this
            	// way appears in neither difference list and reaches the server through the POST
            	// in updateServer.
            	property.setText(strVal);
            }
        }
    }

    /**
     * Parses the XML with external general and parameter entities turned off, and any external
     * entity the parser still asks for resolves to empty text instead of the referenced resource.
     * A parse or read failure is printed and becomes a null return, which query hands on to its
     * callers.
     */
    public static Document readDocument(InputStream is){
        SAXBuilder sb=new SAXBuilder();
        sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        sb.setEntityResolver(new EntityResolver(){
            public InputSource resolveEntity(String publicId, String systemId)
            {
                return new InputSource(new StringReader(""));
            }
        });
        try{
            return sb.build(is);
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public void registerListener(EditableTable table)
    {
        new UserPropertiesListener(table);
    }

    /**
     * Returns false when the name exactly matches any element's name attribute (case-sensitive) or
     * when StringUtil.isEmpty reports it empty; the list is checked first.
     */
    public static boolean verifyPropertyName(String name,List<Element> listOfUserAttributes)
    {
        for(Element element:listOfUserAttributes)
            if(name.equals(element.getAttributeValue("name")))
                return false;
        return !StringUtil.isEmpty(name);
    }


/**
 * Fetches the properties document from getServerURL. A failed query is rethrown with a localized
 * prefix, and a document whose root lacks either an attributes or an accesscontrollist child is
 * rejected the same way. Attributes are split only after both checks pass, so a constructed model
 * always holds both elements.
 */
public PropertyModel(Repository rr ,FileObject fo)throws IOException{
            assert(rr != null);
            assert(fo != null);
            m_FileObject=fo;
            m_ServerConnection = new ServerConnection(m_FileObject);
            m_RemoteRepository = rr;
        m_Data=fo.isData();
            Document properties=null;
            try{
                properties=m_ServerConnection.query(m_ServerConnection.getServerURL());
            }catch(IOException e)
            {
                throw new IOException(I18N.REMOTE.getString("FilePropertyWizard.PropertyModel.error")+e.getMessage());
            }

            m_Attributes=properties.getRootElement().getChild("attributes");
            m_AccessControlList = properties.getRootElement().getChild("accesscontrollist");

            if(m_Attributes==null || m_AccessControlList ==null)
            {
                throw new IOException(I18N.REMOTE.getString("FilePropertyWizard.PropertyModel.error"));
            }

            updateAttributes();
    }


    private List<Element> m_ListOriginalOfUserAttributes=new ArrayList<Element>();
    /**
     * Current user attributes, edited by the user table model and UserPropertiesListener; a table
     * row number is an index into this list.
     */
    private List<Element> m_ListOfUserAttributes=new ArrayList<Element>();
    private final Element m_Attributes;
    private final Element m_AccessControlList;
    /**
     * Live child list of m_Attributes once the user attributes have been removed from it; table
     * edits change these elements in place.
     */
    private List<Element> m_ListOfSystemAttributes;
    public FileObject m_FileObject;
    public Repository m_RemoteRepository;
    private boolean m_Data;
    /**
     * Column headers shared by both table models: index 0 is the name and index 1 is the value.
     */
    public static final String[] HEADERS={Bundle.ARCH.getString("TableModel.Name"), Bundle.ARCH.getString("TableModel.Value")};
    
    /**
     * Appended by ServerConnection.getServerURL after the content prefix and the encoded file
     * path.
     */
    public static final String URL_PROP = "?mode=properties";
    public static final String URL_CONTENT="content";

    /**
     * Handles the table's plus, minus, copy and paste commands by editing m_ListOfUserAttributes
     * and then calling updateUI, so the table repaints even though the model sends no events.
     */
    public final class UserPropertiesListener implements ActionListener
    {
        /**
         * Suffix counter for pasted names; it keeps increasing across all pastes made through this
         * listener.
         */
        public int m_Count;
        private Element m_Copy;
        private final EditableTable m_UserTable;

        public UserPropertiesListener(EditableTable editableTable)
        {
            this.m_UserTable=editableTable;
            m_UserTable.addActionListener(this);
        }
        public void actionPerformed(ActionEvent ev)
        {
            String cmd=ev.getActionCommand();
            if("plus".equals(cmd))
            {
                addProperty();
            }
            else if("minus".equals(cmd))
            {
                deleteProperty();
            }
            else if("copy".equals(cmd))
            {
                copyProperty();
            }
            else if("paste".equals(cmd))
            {
                pasteProperty();
            }
        }
        public void copyProperty()
        {
            // Stores a reference to the selected element, not a copy, so edits made to that row
            // before pasting show up in the pasted value.
            m_Copy=m_ListOfUserAttributes.get(m_UserTable.getSelectedRow());
        }
        public void pasteProperty(){
            if(m_Copy!=null){
                Element property=new Element("attribute");
                // Example: copying "color" and pasting twice yields "color copies0" and then
                // "color copies1"; verifyPropertyName is not applied to these names.
                property.setAttribute("name",m_Copy.getAttributeValue("name")+" copies"+(m_Count++) );
                property.setAttribute("customed", "true");
                property.setText(m_Copy.getText());
                m_ListOfUserAttributes.add(property);
                m_UserTable.getTable().updateUI();
            }
        }

        public void addProperty(){
            Element property=new Element("attribute");
            // The empty name stays until the user edits column 0, because verifyPropertyName runs
            // only on edits.
            property.setAttribute("name","");
            property.setAttribute("customed", "true");
            m_ListOfUserAttributes.add(property);
            m_UserTable.getTable().updateUI();
        }

        public void deleteProperty(){
        int row=m_UserTable.getSelectedRow();
            // Removing an original element makes getDeleteAttributes report its name; removing a
            // row added in this session just drops it.
            m_ListOfUserAttributes.remove(row);
            m_UserTable.getTable().updateUI();
        }
    }

/**
 * Built in the constructor from the file object; every server request made by this class goes
 * through it.
 */
private final ServerConnection m_ServerConnection;

}
