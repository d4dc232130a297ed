/*
 * Edits an Ant task. The identifier panel holds the build file, and an editable combo box holds
 * the target, whose list can be reloaded from that file's target names. setTask fills both fields
 * with edit listening switched off. saveTask writes the target back only when the panel is dirty.
 * Button actions either reload the targets or pick a new build file from the repository. Because
 * the combo box keeps whatever text is selected, a target that is not in the file can still be
 * entered.
 */
package com.alvator.chore.designer.task;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.chore.model.Ant;
import com.alvator.chore.model.Task;
import com.alvator.chore.ui.I18N;
import com.alvator.jaxen.jdom.JDOMXPath;
import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.ui.SwingFactory;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class AntPanel extends TaskPanel
   implements ActionListener {

   /*-------------------------------------------------------------------------*\
	** Instance Variables
   \*-------------------------------------------------------------------------*/

   protected IdentifierPanel m_Identifier =
      new IdentifierPanel(new JLabel(
         I18N.CHOREOGRAPHER.getString(
            "AntPanel.IdentifierPanel.TITLE")));

   /**
    * Editable, so the selection may be typed text as well as a loaded target name; saveTask casts
    * it to String.
    */
   protected JComboBox m_BuildTarget;

   /*-------------------------------------------------------------------------*\
	** Constructor
   \*-------------------------------------------------------------------------*/

   public AntPanel() {
      
      // The panel handles the identifier panel's events itself; any command other than "refresh"
      // opens the build file chooser.
      m_Identifier.addActionListener(this);
      add("id", m_Identifier);

      add(SwingFactory.newLabel("target-label"));
      m_BuildTarget = new JComboBox();
      m_BuildTarget.setEditable(true);
      JButton refresh = SwingFactory.newButton("refresh");
      refresh.setActionCommand("refresh");
      refresh.addActionListener(this);
      add("target", m_BuildTarget);
      add("refresh", refresh);

      addNotes();

      // layout name
      m_Layout.putRight("name", "name-label", 10);

      // layout identifier
      m_Layout.putBelow("id", "name", 5);
      m_Layout.stickLeft("id");
      m_Layout.stickRight("id");

      // layout target
      m_Layout.stickLeft("target-label", 20);
      m_Layout.vCenter("target-label", "target");
      m_Layout.putRight("target", "target-label", 10);
      m_Layout.putBelow("target", "id", 5);
      
      // layout Refresh Button of the Target list
      m_Layout.putRight("refresh", "target", 10);
      m_Layout.vCenter("refresh", "target");

      // layout notes
      m_Layout.putBelow("notes", "target", 5);
      m_Layout.stickLeft("notes");
      m_Layout.stickRight("notes");
      // Notes is the only component pinned to the bottom edge, so it takes any extra height.
      m_Layout.stickBottom("notes");

      I18N.CHOREOGRAPHER_MAP.injectComponents("AntPanel.", this);
      
   }

   /*-------------------------------------------------------------------------*\
	** interface ActionListener Implementation
   \*-------------------------------------------------------------------------*/

   public void actionPerformed(ActionEvent e) {
      // The refresh button sets this command explicitly. Parse and repository errors are reported
      // to the user and are not thrown out of the event handler.
      if ("refresh".equals(e.getActionCommand())) {
         try {
            refreshTarget();
         } catch (Exception ex) {
            Elixir.error(
               I18N.CHOREOGRAPHER.getString(
                  "AntPanel.ERROR_CANT_LOAD_ANT_FILE"), ex);
         }
      } else {

         // select the ant file
         ElixirFrame f = Elixir.get(ElixirFrame.class);
         // A null filter lets the chooser show every repository file, not only build files.
         RepositoryChooser ch =
            new RepositoryChooser(
                f.getFrame(),
                I18N.CHOREOGRAPHER.getString(
                  "AntPanel.CHOOSE_ANT_FILE"), (TreeNodeFilter)null);
         ch.setLocationRelativeTo(this);
         f.showModal(ch);

         // Only a confirmed choice changes the identifier; cancelling leaves the current build
         // file as it was.
         if (ch.isOk()) {
            FileObject fo = ch.getSelection();
            m_Identifier.setIdentifierName(fo.getPath());
         }
      }
   }

   /*-------------------------------------------------------------------------*\
	** overrides TaskPanel
   \*-------------------------------------------------------------------------*/

   public void setTask(Task task) {
      // Listening is switched off while the fields are filled, so loading a task does not count as
      // a user edit, and it is switched back on at the end. If a cast or setter fails, the
      // listeners stay off.
      registerEditListener(false);
      // The cast comes before super.setTask, so a non-Ant task fails before any common field is
      // changed.
      Ant ant = (Ant)task;
      super.setTask(task);
      m_Identifier.setIdentifier(ant.getAntFile(), ant);
      m_BuildTarget.setSelectedItem(ant.getTarget());
      registerEditListener(true);
   }

   public void saveTask() {
      // Nothing is written if no edit happened since the task was set; the common fields are saved
      // before the Ant-specific target.
      if (m_Dirty) {
         super.saveTask();
         Ant ant = (Ant)m_Task;
         ant.setTarget((String)m_BuildTarget.getSelectedItem());
      }
   }

   /*-------------------------------------------------------------------------*\
	** overrides TaskPanel
   \*-------------------------------------------------------------------------*/

   public void registerEditListener(boolean b) {
      super.registerEditListener(b);
      // Calls must alternate true and false, because Swing keeps a second copy of a listener that
      // is added twice.
      if (b)
         m_BuildTarget.addItemListener(m_EditListener);
      else
         m_BuildTarget.removeItemListener(m_EditListener);
   }

   /*-------------------------------------------------------------------------*\
	** Private Methods
   \*-------------------------------------------------------------------------*/

   private void refreshTarget()
      throws Exception {
      // The current selection is kept so it can be restored after the list is replaced, even when
      // the new file lacks that target.
      Object item = m_BuildTarget.getSelectedItem();
      String name = ((Ant)m_Task).getAntFile().getName();
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      Repository r = Elixir.get(Repository.class);
      // If the repository has no such file, the list is left empty: the target choices are cleared
      // but the typed target stays.
      FileObject fo = r.getFile(name);
      
      // get the target value
      if (fo != null) {
         
         // load ant file
         SAXBuilder        sb  = new SAXBuilder();
         // do not resolve external entities
         sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
         sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         InputStream       is  = fo.getInputStream();
         Document   doc;
         try {
            doc = sb.build(is);
         } finally {
            // The stream is closed even when parsing fails, and the parse error still propagates
            // to actionPerformed.
            is.close();
         }
         
         // find build target values
         JDOMXPath path  = new JDOMXPath("/project/target/@name");
         // The XPath result may be a list of name attributes or a single attribute, so both shapes
         // are handled; for a project with targets compile and dist, the list becomes compile,
         // dist.
         Object    o     = path.evaluate(doc.getRootElement());
         if (o instanceof List) {
            Iterator it = ((List)o).iterator();
            while (it.hasNext()) {
               Attribute attr = (Attribute)it.next();
               model.addElement(attr.getValue());
            }
         }
         
         // in case only one target is defined
         if (o instanceof Attribute) {
            model.addElement(((Attribute)o).getValue());
         }
      }

      m_BuildTarget.setModel(model);
      // On an editable combo box, re-selecting keeps the old value even when the new model does
      // not contain it.
      m_BuildTarget.setSelectedItem(item);
   }
}
