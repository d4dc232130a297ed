/*
 * Edits the owner, group and other permissions of a remote file. Each row has a selector and Read
 * and Write check boxes; owner and group use combo boxes, and "other" has an empty panel sized to
 * match the group combo. At build time the user and group lists are loaded from the model first,
 * then the ACL element is applied, so each access entry can select a matching identity. getACL
 * reverses this: it clones each stored access entry into a new "accesscontrollist" element and
 * overwrites the user id and permission flags from the controls. The combo selections are turned
 * back into ids by index into the same Vectors that were filled from the model.
 */
package com.alvator.content.remote;

import com.alvator.arch.Elixir;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.arch.ui.ArchLayout;
import org.jdom2.Element;
import com.alvator.remote.I18N;
import com.alvator.repository.acl.UserType;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TabComponent;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class FileSecurityTab extends TabComponent {
	
	/**
	 * These attribute names hold the permission flags on each access element and are used both
	 * when reading and when writing.
	 */
	private static final String READ = "Read";
	private static final String WRITE = "Write";

	public FileSecurityTab(PropertyModel propertyModel) {
		setBorder( BorderFactory.createEmptyBorder(5,5,5,5) );
		setLayout( m_Layout = new ArchLayout() );
		m_PropertyModel = propertyModel;
		buildUI();
	}
	
	public void buildUI() {
		
		// Worked out once; in read-only mode every combo and check box is created disabled.
		boolean bEditable = !LicenceUtil.isReadOnly();
		
		add( SwingFactory.newLabel("owner-lbl"));
		add( SwingFactory.newLabel("group-lbl"));
		add( SwingFactory.newLabel("other-lbl"));	
		m_Layout.stickLeft("owner-lbl", 5);
		m_Layout.stickLeft("group-lbl", 5);
		m_Layout.stickLeft("other-lbl", 5);
		
		m_Owner = SwingFactory.newComboBox("owner",m_UserList);
		m_Owner.setEnabled(bEditable);
		
		// A prototype value makes the combo's width come from this text rather than from its
		// entries, so owner and group get the same width.
		m_Owner.setPrototypeDisplayValue("Sample Widgets Corporation");
		m_Group = SwingFactory.newComboBox("group",m_GroupList);
		m_Group.setEnabled(bEditable);
		m_Group.setPrototypeDisplayValue("Sample Widgets Corporation");
		// There is no selector for "other"; this empty panel takes the group combo's height and
		// width so the three rows line up.
		JPanel other = new JPanel();
		other.setEnabled(bEditable);
		other.setName("other");
		add( m_Owner );
		add( m_Group );
		add( other );
		m_Layout.setHeight("other", "group");
		m_Layout.setWidth("other", "group");
		m_Layout.vCenter( "owner-lbl", "owner" );
		m_Layout.vCenter( "group-lbl", "group" );
		m_Layout.vCenter( "other-lbl", "other" );
		
		m_Layout.stickTop("owner");
		m_Layout.putRight("owner", "owner-lbl,group-lbl,other-lbl", 10 );
		
		m_Layout.alignBelow("group", "owner", 5);
		m_Layout.alignBelow("other", "group", 5);
		
		// for owner
		JPanel ownerPnl = new JPanel();
		m_OwnerRead = SwingFactory.newCheckBox("owner-read");
		m_OwnerRead.setEnabled(bEditable);
		
		m_OwnerWrite = SwingFactory.newCheckBox("owner-write");
		m_OwnerWrite.setEnabled(bEditable);
		
		ownerPnl.add( m_OwnerRead );
		ownerPnl.add( m_OwnerWrite);
		ownerPnl.setName("owner-access");
		add( ownerPnl );
		ownerPnl.setEnabled( !LicenceUtil.isReadOnly() );
		
		// for group
		m_GroupRead = SwingFactory.newCheckBox("group-read");
		m_GroupRead.setEnabled(bEditable);
		m_GroupWrite = SwingFactory.newCheckBox("group-write");
		m_GroupWrite.setEnabled(bEditable);
		JPanel groupPnl = new JPanel();
		groupPnl.add( m_GroupRead );
		groupPnl.add( m_GroupWrite);
		groupPnl.setName("group-access");
		add( groupPnl );
		groupPnl.setEnabled( !LicenceUtil.isReadOnly() );
		
		// for others
		m_OtherRead = SwingFactory.newCheckBox("other-read");
		m_OtherRead.setEnabled(bEditable);
		m_OtherWrite = SwingFactory.newCheckBox("other-write");
		m_OtherWrite.setEnabled(bEditable);
		JPanel otherPnl = new JPanel();
		otherPnl.add( m_OtherRead );
		otherPnl.add( m_OtherWrite);
		otherPnl.setName("other-access");
		add( otherPnl );
		otherPnl.setEnabled( !LicenceUtil.isReadOnly() );
		
		m_Layout.vCenter("owner-access","owner");
		m_Layout.vCenter("group-access", "group");
		m_Layout.vCenter("other-access", "other");
		
		m_Layout.putRight("owner-access", "owner", 10);
		m_Layout.putRight("group-access", "group", 10);
		m_Layout.putRight("other-access", "other", 10);
		
		m_Recursive = SwingFactory.newCheckBox("recursive");
		m_Recursive.setEnabled(bEditable);
		// The recursive box is always created, because getACL reads it, but it is shown only when
		// the model is not data. For data, nothing selects it, so getACL writes recursive="false".
		if( !m_PropertyModel.isData() ) {			
			add(m_Recursive);
			m_Layout.stickLeft("recursive", 5);
			m_Layout.putBelow("recursive", "other-access", 5);
		}
		
		// The identity lists must be loaded before setACL so getID can find entries. If loading
		// fails, the error is reported and the ACL is still applied, but owner and group lookups
		// find nothing.
		try {
			setUsers( m_PropertyModel.getUserGroups() );
		} catch (IOException e) {
			Elixir.error( e.getMessage() );
		}
		setACL( m_PropertyModel.getAccessControlList() );
		
		I18N.REMOTE_MAP.injectComponents("FileSecurityTab." , this);
	}
	
    public String getMessage() {
        return I18N.REMOTE.getString("FileProperty.SecurityTab.message");
    }

    public String getName() {
		return I18N.REMOTE.getString("FileProperty.SecurityTab");
	}

	/**
	 * Nothing to commit here; getACL reads the controls when it is called.
	 */
	public void performFinish() {
	}

	/**
	 * Expects "users" and "groups" children whose entries carry numeric "id" attributes.
	 * Long.parseLong throws NumberFormatException on a missing or non-numeric id. The lists are
	 * cleared first, so calling this again replaces the entries instead of adding to them, and
	 * child order becomes list order, which getACL's index lookup relies on.
	 */
	public void setUsers(Element elem) {
		
		List<Element> users = elem.getChild("users").getChildren();
		m_UserList.removeAllElements();
		for( Element user: users ) {
			UserIdentity uid = new UserIdentity();
			uid.id = Long.parseLong( user.getAttributeValue("id") );
			uid.name = user.getAttributeValue("name");			
			m_UserList.add( uid );
		}
				
		List<Element> groups = elem.getChild("groups").getChildren();
		m_GroupList.removeAllElements();
		for( Element group: groups ) {
			UserIdentity uid = new UserIdentity();
			uid.id = Long.parseLong( group.getAttributeValue("id") );
			uid.name = group.getAttributeValue("name");			
			m_GroupList.add( uid );
		}		
	}
	
	public void setACL(Element elem) {
		// Kept as the template that getACL clones, so getACL needs setACL to have run first.
		m_AccessElement = elem;
		List<Element> accesses = m_AccessElement.getChildren("access");
		// Entries are applied in order, so a later entry of the same user type overwrites the
		// controls set by an earlier one.
		for( Element access: accesses ) {
			// Fallback used when the entry has no "user-id" attribute; getID then returns null
			// unless some identity has this id.
			long userid = -10000;
			String uid = access.getAttributeValue("user-id");
			if( uid != null ) {
				userid = Long.parseLong( uid );
			}
			// valueOf throws IllegalArgumentException unless "user-type" exactly matches a
			// constant name such as "Owner".
			UserType type = UserType.valueOf( access.getAttributeValue("user-type") );
			// parseBoolean gives false for a missing attribute and true for "true" in any case.
			boolean read = Boolean.parseBoolean( access.getAttributeValue(READ) );
			boolean write = Boolean.parseBoolean( access.getAttributeValue(WRITE) );
			updateUI( type, userid, read, write );
		}
	}
	
	private void updateUI( UserType type, long id, boolean read, boolean write ) {
				
		// For Others the looked-up identity is not used; only the check boxes change.
		UserIdentity uid = getID( id, type );
		  
		switch(type) {
		  case Owner:
			m_Owner.setSelectedItem( uid );
			m_OwnerRead.setSelected(read);
			m_OwnerWrite.setSelected(write);
			break;
		  case Group:
			  m_Group.setSelectedItem( uid );
			m_GroupRead.setSelected(read);
			m_GroupWrite.setSelected(write);
			break;
		  case Others:
			m_OtherRead.setSelected(read);
			m_OtherWrite.setSelected(write);
			break;
		}
	}
	
	public Element getACL() {
		// create a new element
		Element elm = new Element("accesscontrollist");
		elm.setAttribute("recursive", Boolean.toString( m_Recursive.isSelected() ) );
		// Each entry is cloned, so m_AccessElement stays as it was loaded and repeated calls build
		// from the same template. Attributes other than user-id, Read and Write carry over
		// unchanged.
		List<Element> accesses = m_AccessElement.getChildren("access");
		for( Element access: accesses ) {
			Element newAcc = access.clone();
			elm.addContent( newAcc );			
			UserType ut = UserType.valueOf(newAcc.getAttributeValue("user-type") );  
			switch( ut ){
			case Owner:
				// Index -1 means nothing is selected, so the cloned user-id stays. Otherwise the
				// index is looked up in m_UserList: selecting the third item writes
				// m_UserList.get(2).id.
				if( m_Owner.getSelectedIndex() >= 0 ) {
					newAcc.setAttribute("user-id", Long.toString( m_UserList.get(m_Owner.getSelectedIndex()).id ) );
				}
				newAcc.setAttribute(READ, Boolean.toString( m_OwnerRead.isSelected() ) );
				newAcc.setAttribute(WRITE, Boolean.toString( m_OwnerWrite.isSelected() ) );
				break;
			case Group:
				if( m_Group.getSelectedIndex() >= 0 ) {
					newAcc.setAttribute("user-id", Long.toString( m_GroupList.get(m_Group.getSelectedIndex()).id ) );
				}
				newAcc.setAttribute(READ, Boolean.toString( m_GroupRead.isSelected() ) );
				newAcc.setAttribute(WRITE, Boolean.toString( m_GroupWrite.isSelected() ) );
				break;
			case Others:
				newAcc.setAttribute(READ, Boolean.toString( m_OtherRead.isSelected() ) );
				newAcc.setAttribute(WRITE, Boolean.toString( m_OtherWrite.isSelected() ) );
				break;
			}
		}
		return elm;
	}

	/**
	 * Group entries are searched in the group list; Owner and every other type are searched in the
	 * user list. The search is linear, and the first id match wins.
	 */
	private UserIdentity getID( long id, UserType type ) {
		Vector<UserIdentity> list = null;
		if( type == UserType.Group ) {
			list = m_GroupList;
		}
		else {
			list = m_UserList;
		}
		for( UserIdentity userIdentity : list) {
			if( userIdentity.id == id ) return userIdentity;
		}
		return null;
	}
	
    /**
     * Equality uses the id only, so two identities with the same id but different names are equal.
     * toString returns the name, which is the text shown in the combos.
     */
    static class UserIdentity {
    	public long  id;
    	public String name;
    	
    	public boolean equals( Object obj ){
    		if( obj == null ) return false;
    		return ((UserIdentity)obj).id == this.id;
    	}
    	
    	public String toString() {
    		return name;
    	}
    }

	private JCheckBox           m_OwnerRead;
	private JCheckBox           m_OwnerWrite;
	private JCheckBox           m_GroupRead;
	private JCheckBox           m_GroupWrite;
	private JCheckBox           m_OtherRead;
	private JCheckBox           m_OtherWrite;
	private JComboBox           m_Owner;
	private JComboBox			m_Group;
	private JCheckBox           m_Recursive;
	private PropertyModel       m_PropertyModel;
	private ArchLayout          m_Layout;

	/**
	 * These are the item lists the combos are built from; getACL indexes them with the combos'
	 * selected indices.
	 */
	private Vector<UserIdentity> m_UserList = new Vector<UserIdentity>();
	private Vector<UserIdentity> m_GroupList = new Vector<UserIdentity>();

	private Element m_AccessElement;

    private static final long serialVersionUID = 1L;
}
