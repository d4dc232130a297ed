/*
 * Builds a one-page wizard for a remote file's properties, with three tabs that share one
 * PropertyModel loaded from the repository and file object. The tabs are created when the wizard
 * is attached, not in the constructor. isPageComplete rejects the page while any newly added user
 * property has an empty name. performFinish does nothing in read-only mode. Otherwise it runs the
 * base finish, validates, and sends the security tab's access control list to the server through
 * the model.
 */
package com.alvator.content.remote;

import com.alvator.arch.Elixir;
import com.alvator.arch.licence.LicenceUtil;
import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.icons.ArchIcons;
import org.jdom2.Element;
import com.alvator.remote.I18N;
import com.alvator.repository.remote.IRemoteRepository;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.util.List;

import javax.swing.Icon;

public class FilePropertyWizardPage extends TabbedWizardPage 
									implements OnePageWizard.Page {
	 static final Icon FILE_SYSTEM_ICON = ArchIcons.FILESYSTEM;

	/**
	 * Any exception from building the page, such as an IOException while loading the model, is
	 * reported through Elixir.error and null is returned, so callers must check for null.
	 */
	public static IWizard getWizard(IRemoteRepository rr, FileObject fo) {
		OnePageWizard wizard = null;
		try {
			wizard = new OnePageWizard(I18N.REMOTE.getString("FilePropertyWizard.name") + ": " + fo.getName(), 
			                                            new FilePropertyWizardPage( rr, fo ) );
			
		} catch (Exception e) {
			Elixir.error( e.getMessage() );
		}
		return wizard;
	}
	
	public FilePropertyWizardPage(IRemoteRepository rr, FileObject fo) throws IOException {
		super( "FileObjectPropertyPage", null);
		// One model serves all tabs, so edits made on any tab end up in the same PropertyModel.
		m_PropertyModel = new PropertyModel(rr, fo);		
		setIcon( FILE_SYSTEM_ICON );
	}

	public String getTitle() {
		return I18N.REMOTE.getString("FilePropertyWizard.name");
	}

	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
		// The order of the addTab calls sets the order of the tabs. The security tab is also kept
		// in a field because performFinish reads its ACL, so setWizard must run before
		// performFinish.
		addTab( new FilePropertyTab(m_PropertyModel));
		addTab( m_FileSecurityTab = new FileSecurityTab( m_PropertyModel) );
		addTab( new FileUserPropertyTab(m_PropertyModel));
	}

	public boolean isPageComplete() {
		// check to see if any of the user defined property is of empty name		
		List<Element> listOfUserElements = m_PropertyModel.getNewUsersAttributes();
		boolean bEmptyName = false;
		for( Element element : listOfUserElements) {
			if( StringUtil.isEmpty( element.getAttributeValue("name")) ) {
				bEmptyName = true;
				break;
			}
		}
		if ( bEmptyName ) {
			// The error is set and the message refreshed so the page shows why it cannot finish.
			setError( I18N.REMOTE.getString("FilePropertyWizard.UserPropertyName.error") );
			updateMessage();
			return false;
		}		
		return true;
	}

	public boolean performFinish() {
		
		if( LicenceUtil.isReadOnly() ) {
			// nothing to do here if is in read-only mode
			return true;
		}
		
		// The base finish runs before validation, but its result is returned only when validation
		// and the server update both succeed.
		boolean finish = super.performFinish();
		
		boolean complete = isPageComplete();
		
		if( !complete ) {
			return false;
		}
		
		try {
			// The ACL element is built from the security tab's current controls; an IOException is
			// reported and false is returned.
			m_PropertyModel.updateServer( m_FileSecurityTab.getACL() );
		} catch (IOException e) {
			Elixir.error( e.getMessage() );
			return false;
		}
		
		return finish;
	}
	
	private PropertyModel       m_PropertyModel;
	private FileSecurityTab     m_FileSecurityTab; 
}
