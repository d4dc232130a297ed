/*
 * Edits an Identifier's name and parameters inside a titled panel whose dots button fires actions
 * that callers register. Typing in the name field sets the shared dirty state and writes the name
 * into the identifier straight away, so there is no separate save step. setIdentifier must run
 * before any typing, isDirty or setIdentifierName call, because all of them use the identifier and
 * dirty state it stores. The highlight methods mark the name field red with a tooltip message, or
 * clear that mark.
 */
package com.alvator.chore.designer.task;

import com.alvator.arch.IDirtyState;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chore.model.Identifier;
import com.alvator.chore.ui.I18N;
import com.alvator.data2.ArgumentMap;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;
import com.alvator.util.CodeBlock;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

public class IdentifierPanel
  extends JPanel
{
  public IdentifierPanel(JLabel label)
  {
    setBorder(new TitledBorder(label));
    setLayout(m_Layout);

    // CodeBlock is given the name "edited" as a string, and the result serves as the name field's
    // document listener.
    m_EditListener = new CodeBlock(this, "edited");

    addComponents();
    layoutComponents();

    I18N.CHOREOGRAPHER_MAP.injectComponents("IdentifierPanel.", this);
  }

  public void addComponents()
  {
    add(SwingFactory.newLabel("name-label"));

    m_Name = new JTextField();
    m_Dots = SwingFactory.newDotsButton();
    m_Params = new com.alvator.chore.ui.parameter.ParametersPanel();

    add("name", m_Name);
    add("dots", m_Dots);
    add("params", m_Params);
  }

  protected void layoutComponents()
  {
    m_Layout.stickLeft("name-label", INDENT);
    m_Layout.vCenter("name-label", "name");

    m_Layout.stickTop("name");
    m_Layout.putRight("name", "name-label", 10);

    m_Layout.stickRight("dots");
    m_Layout.vCenter("dots", "name");
    m_Layout.setHeight("dots", "name");

    m_Layout.putLeft("name", "dots");

    m_Layout.putBelow("params", "name", 5);
    m_Layout.stickLeft("params", INDENT);
    m_Layout.stickRight("params");
    m_Layout.stickBottom("params");
  }

  /**
   * Only the three children are toggled; the panel's own enabled flag is left unchanged.
   */
  public void setEnabled(boolean enabled)
  {
    m_Name.setEnabled(enabled);
    m_Dots.setEnabled(enabled);
    m_Params.setEnabled(enabled);
  }

  public Dimension getPreferredSize()
  {
    // The preferred size is a fixed 200 by 300, whatever the content.
    return new Dimension(200, 300);
  }

  /**
   * The listener is detached while the text is set so that loading neither marks the state dirty
   * nor writes the name back. The parameters panel receives the same dirty state.
   */
  public void setIdentifier(Identifier id, IDirtyState dirtyState)
  {
    m_Identifier = id;
    m_DirtyState = dirtyState;

    Document document = m_Name.getDocument();
    document.removeDocumentListener(m_EditListener);

    m_Name.setText(id.getName());

    m_Params.setParameterHolder(id, dirtyState);

    document.addDocumentListener(m_EditListener);
  }

  /**
   * The dirty state is set before the name is written, on every document change to the field.
   */
  public void edited()
  {
    m_DirtyState.setDirty(true);
    m_Identifier.setName(m_Name.getText());
  }

  public void addActionListener(ActionListener listener)
  {
    m_Dots.addActionListener(listener);
  }

  public void removeActionListener(ActionListener listener)
  {
    m_Dots.removeActionListener(listener);
  }

  public boolean isDirty()
  {
    return m_DirtyState.isDirty();
  }

  /**
   * Once setIdentifier has run, setText fires the document listener, so a name set this way also
   * marks the state dirty.
   */
  public void setIdentifierName(String name)
  {
    m_Name.setText(name);
    m_Identifier.setName(name);
  }

  public void hightlightNameField(String errMsg)
  {
    m_Name.setForeground(Color.RED);
    m_Name.setToolTipText(errMsg);
  }

  public void disHighlightNameField()
  {
    m_Name.setForeground(Color.BLACK);
    m_Name.setToolTipText(null);
  }

  /**
   * A fresh ArgumentMap is used, so the answer depends only on the current text of the name field.
   */
  public boolean nameContainsParameter()
  {
    ArgumentMap testMap = new ArgumentMap();
    boolean found = testMap.extractParameters(m_Name.getText());

    if (found) return true;

    return false;
  }

  protected ArchLayout m_Layout = new ArchLayout();
  protected JTextField m_Name;
  private JButton m_Dots;
  protected com.alvator.chore.ui.parameter.ParametersPanel m_Params;

  private Identifier m_Identifier;
  private IDirtyState m_DirtyState;

  protected CodeBlock m_EditListener;

  /**
   * Left indent shared by the name label and the parameters panel.
   */
  protected static final int INDENT = 20;
  private static final long serialVersionUID = 7996631039521319304L;
}
