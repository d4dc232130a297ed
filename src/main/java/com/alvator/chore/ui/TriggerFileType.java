/*
 * Defines the repository file type for triggers, with a MIME type and a matching drag-and-drop
 * flavor, and supplies the Swing actions that act on trigger files. The add action and the
 * properties action follow the same path: log the file path, look up the ElixirFrame, and show a
 * TriggerWizard built from the FileObject. An IOException is reported through Elixir.error.
 * LicenseUtil controls which actions are offered. Opening a view runs the properties action
 * directly instead of returning a panel.
 */
package com.alvator.chore.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.FileType;
import com.alvator.chore.wizard.trigger.TriggerWizard;
import com.alvator.icons.choreUI.Icons;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class TriggerFileType extends FileType {
   public static final String MIME_TYPE = "text/x-trigger";
   
   /**
    * The flavor is built from the MIME string with a null human-readable name, and the same
    * constant is handed to the FileType constructor.
    */
   public static final DataFlavor TRIGGER_FLAVOR = new DataFlavor(MIME_TYPE, null);

   //----------------------------------------------------------------------------
   /**
    * Constructs new TriggerFileType
    */
   public TriggerFileType() {
      super("Trigger", "trigger", Icons.TRIGGER_FILE, TRIGGER_FLAVOR);
   }
   
   //----------------------------------------------------------------------------
   public String getMimeType() {
      return MIME_TYPE;
   }

	@Override
	public Action getAddAction(FileObject parent) {
		// Both license checks must pass. Callers get null rather than a disabled action, so they
		// must handle a missing add action.
		if (LicenseUtil.isLicensed() && LicenseUtil.isEditable()) {
			return new AddTrigger(parent);
		}	
		return null;
	}

	public Action getPropertiesAction(FileObject fo) {
		// Same gate as getAddAction: null unless licensed and editable.
		if (LicenseUtil.isLicensed() && LicenseUtil.isEditable()) {
			return new OpenTriggerProperties(fo);
		}
		return null;
	}
	
   //----------------------------------------------------------------------------
	@Override
	public Action[] getPopupActions(FileObject fo) {
	  // Unlike getPropertiesAction, this entry is created whatever the license state. It is
	  // disabled afterwards only when unlicensed, and editability is not checked here.
	  Action [] ret = {
        new OpenTriggerProperties(fo),
     };
	  if( !LicenseUtil.isLicensed() ){
        for(int i=0;i<ret.length; i++){
          ret[i].setEnabled(false);
        }
	  }
	  return ret;
	}
	
   //----------------------------------------------------------------------------
   public IPanelView createView(FileObject fo) {
      // Opening a trigger file shows the wizard as a side effect, and no panel view is returned.
      // Passing a null event is harmless because actionPerformed never reads it.
      ChoreographerAction action = new OpenTriggerProperties(fo);
      action.actionPerformed(null);
      return null;
   }

   //----------------------------------------------------------------------------
   protected static final Logger m_Log = Logger.getLogger(TriggerFileType.class);
   
   /**
    * AddTrigger class
    */
   protected static class AddTrigger extends ChoreographerAction {
      /**
       * The parent FileObject given to getAddAction, passed unchanged to the wizard.
       */
      private FileObject m_FileObject;
      //----------------------------------------------------------------------------
      /**
       * Constructs new AddTrigger
       */
      public AddTrigger(FileObject fo) {
         super("Repository.AddTrigger");
         m_FileObject = fo;
      }
      
      /* (non-Javadoc)
       * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
       */
      @Override
      public void actionPerformed(ActionEvent ev) {
      	m_Log.info("add trigger " + m_FileObject.getPath());
         try {
         	// Both actions build a TriggerWizard from their FileObject. Here it is the parent; in
         	// OpenTriggerProperties it is the trigger file itself.
         	ElixirFrame frame=Elixir.get(ElixirFrame.class);
         	frame.showWizard(new TriggerWizard(m_FileObject));
         }catch (IOException ex) {
         	// An IOException from building or showing the wizard is reported with a localized
         	// message instead of propagating out of the event handler.
         	Elixir.error(I18N.CHOREOGRAPHER.getString("TriggerFileType.ERROR_CANT_ADD_TRIGGER"), ex);

         }
      }
   }

   //----------------------------------------------------------------------------
   /**
    * OpenTriggerProperties class
    */
   protected static class OpenTriggerProperties extends ChoreographerAction {
      private FileObject m_FileObject;
      
      //----------------------------------------------------------------------------
      /**
       * Constructs new OpenTriggerProperties
       */
      public OpenTriggerProperties(FileObject fo) {
         super("Repository.OpenTriggerProperties");
         m_FileObject = fo;
      }
      
      /* (non-Javadoc)
       * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
       */
      @Override
      public void actionPerformed(ActionEvent ev) {
      	m_Log.info("open properties " + m_FileObject.getPath());
         try {
         	ElixirFrame frame= Elixir.get(ElixirFrame.class);
         	frame.showWizard(new TriggerWizard(m_FileObject));
         } catch (IOException ioe) {
         	Elixir.error( I18N.CHOREOGRAPHER.getString("TriggerFileType.ERROR_CANT_OPEN_TRIGGER_PROPERTIES"), ioe);
         }
      }
   }   
}
