/*
 * Adds a plain-text editor that holds an XML task's JDOM document. setTask pretty-prints the
 * document into the editor with listeners detached, so loading it does not count as an edit.
 * saveTask parses the editor text again with SAXBuilder and stores the result on the task. The
 * editor's listener is added and removed together with the base class listeners.
 */
package com.alvator.chore.designer.task;

import com.alvator.arch.Elixir;
import com.alvator.chore.designer.DesignPanel;
import com.alvator.chore.model.Task;
import com.alvator.chore.model.XML;
import com.alvator.chore.ui.I18N;
import com.alvator.editor.JEditor;
import com.alvator.editor.REPlain;
import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import com.alvator.ui.TitledBorder;

import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class XMLPanel extends TaskPanel implements ITaskPanel {
  protected JEditor m_Editor;

  public XMLPanel() {
    m_Editor = new JEditor("", new REPlain.Kit());
    JScrollPane sp = DesignPanel.scroll(m_Editor);
    sp.setBorder(new TitledBorder(new JLabel(I18N.CHOREOGRAPHER.getString("XMLPanel.TITLE"))));
    add("editor", sp);

    // Places the name 10 pixels right of its label. The editor sits 5 pixels below the name and
    // stretches to the left, right and bottom edges.
    m_Layout.putRight("name", "name-label", 10);
    m_Layout.putBelow("editor", "name", 5);
    m_Layout.stickLeft("editor");
    m_Layout.stickRight("editor");
    m_Layout.stickBottom("editor");
  }

  public void setTask(Task task) {
    // Detached first so that the setText calls here and in super do not mark the task dirty.
    registerEditListener(false);
    super.setTask(task);
    // The task must be an XML, or the cast throws ClassCastException.
    XML xml = (XML) task;
    Document doc = xml.getDocument();
    if (doc != null) {
      XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());
      StringWriter writer = new StringWriter();
      try {
        out.output(doc, writer);
        m_Editor.setText(writer.toString());
      } catch (Throwable t) {
        // If output fails, the error is reported and the editor keeps whatever text it already
        // held.
        Elixir.error("Error parsing XML");
      }
    } else {
      m_Editor.setText("");
    }
    registerEditListener(true);
  }

  public void saveTask() {
    if (m_Dirty) {
      // super clears m_Dirty, but the check above has already passed, so the parse below still
      // runs.
      super.saveTask();
      XML xml = (XML) m_Task;
      String txt = m_Editor.getText();
      SAXBuilder sb = new SAXBuilder();
      // external entities are not resolved
      sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
      sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      try {
        // Blank or whitespace-only text stores a null document. If parsing fails, the error is
        // reported and the task keeps its previous document.
        Document doc = (txt.trim().length() == 0) ? null : sb.build(new StringReader(txt));
        xml.setDocument(doc);
      } catch (Throwable t) {
        Elixir.error("Error parsing XML: " + t);
      }
    }
  }

  public void registerEditListener(boolean active) {
    super.registerEditListener(active);
    // The editor shares m_EditListener with the notes area, so edits in either one call edited().
    if (active)
      m_Editor.getDocument().addDocumentListener(m_EditListener);
    else
      m_Editor.getDocument().removeDocumentListener(m_EditListener);
  }
}
