/*
 * Shows a modal dialog that lets the user pick one value for a named parameter from a fixed list.
 * The constructor builds the layout, shows the dialog and blocks until OK or Cancel disposes it.
 * Only ok stores the chosen item, so once the constructor returns, getSelectedValue gives either
 * that choice or null after Cancel or closing the window.
 */
package com.alvator.chore.ui.parameter;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chore.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SelectOptionDialog extends JDialog {

	public SelectOptionDialog(Component parent, String title, String parameter, Object[] options, Object defaultValue) {
	    
		setTitle(title);
		
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );			
		
		Container dialogPane = getContentPane();
	
		JPanel c = new JPanel();
		String contentPaneName = "content-pane";
		c.setName(contentPaneName);
		c.setLayout(m_Layout);
		c.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	
		String paramLabelName = "param-label";
		
		JLabel paramLabel =  SwingFactory.newLabel(paramLabelName);
		paramLabel.setText(parameter);
	
		c.add(paramLabel);

		// The layout rules refer to components by the names they were created with, so these
		// strings must match those names.
		m_Layout.stickTop(paramLabelName);
		m_Layout.stickLeft(paramLabelName);		

		String optionsLabelName = "options";
		m_OptionList = SwingFactory.newComboBox(optionsLabelName, options);		
		m_OptionList.setEditable(false);
		// Forces a 150-pixel width while keeping the combo box's own preferred height.
		Dimension listSize = new Dimension(150, m_OptionList.getPreferredSize().height);
		m_OptionList.setPreferredSize(listSize);
		
		m_OptionList.setSelectedItem(defaultValue);
		
		c.add(m_OptionList);
		
		m_Layout.vCenter(optionsLabelName, paramLabelName);
		m_Layout.putRight(optionsLabelName, paramLabelName, 5);
		
		JPanel south = new JPanel();
		String southPaneName = "south-pane";
		south.setName(southPaneName);
		
		JButton OkButton = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
		OkButton.setText(I18N.CHOREOGRAPHER.getString("OK"));
		
		JButton CancelButton = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
		CancelButton.setText(I18N.CHOREOGRAPHER.getString("CANCEL"));
		
		south.add(OkButton);
		south.add(CancelButton);		
		
		setLayout(new BorderLayout());
	
		dialogPane.add(c, BorderLayout.CENTER);
		dialogPane.add(south, BorderLayout.SOUTH);
		pack();

		// After pack, the size is raised to at least 200 by 100 pixels.
		Dimension dim = getPreferredSize();
		dim.width = Math.max(200, dim.width);
		dim.height = Math.max(100, dim.height);
		setSize(dim);
		setLocationRelativeTo(parent);
		// Because the dialog is modal, setVisible blocks here until ok or cancel disposes it.
		setModal(true);
		
		setVisible(true);
	}
	
	public String getSelectedValue() {
		return m_SelectedValue;
	}
	
	public void ok() {
		// The cast expects the options to be Strings and fails for any other type.
		m_SelectedValue = (String) m_OptionList.getSelectedItem();
		this.dispose();
	}
	
	public void cancel() {
		this.dispose();
	}	

	private final ArchLayout m_Layout = new ArchLayout();
	
	/**
	 * Stays null unless OK was pressed.
	 */
	private String m_SelectedValue  = null;
	
	private JComboBox m_OptionList;
	
	private static final long serialVersionUID = 8523592843677293862L;

}
