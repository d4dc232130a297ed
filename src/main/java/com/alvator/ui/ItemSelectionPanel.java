package com.alvator.ui;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A grid of items the user ticks on or off, filled row by row.
 */
public class ItemSelectionPanel extends JPanel implements ItemListener {

	private static final long serialVersionUID = 1L;

	private final Map<String, AbstractButton> m_Items = new LinkedHashMap<String, AbstractButton>();
	private boolean m_Dirty;

	/**
	 * @param checkBoxes true for labelled check boxes, false for toggle buttons showing the item
	 */
	public ItemSelectionPanel(List<String> items, int rows, int columns, boolean checkBoxes) {
		super(new GridLayout(rows, columns, 4, 4));
		for (String item : items) {
			AbstractButton b = checkBoxes ? new JCheckBox(item) : new JToggleButton(item);
			b.addItemListener(this);
			m_Items.put(item, b);
			add(b);
		}
	}

	/**
	 * Selects exactly the given items; the panel is then not dirty.
	 */
	public void initSelectedItems(Set<String> selected) {
		for (Map.Entry<String, AbstractButton> e : m_Items.entrySet()) {
			e.getValue().setSelected(selected.contains(e.getKey()));
		}
		m_Dirty = false;
	}

	/**
	 * The selected items, in the panel's order.
	 */
	public Set<String> getSelectedItems() {
		Set<String> selected = new LinkedHashSet<String>();
		for (Map.Entry<String, AbstractButton> e : m_Items.entrySet()) {
			if (e.getValue().isSelected()) {
				selected.add(e.getKey());
			}
		}
		return selected;
	}

	public boolean isDirty() {
		return m_Dirty;
	}

	public void itemStateChanged(ItemEvent e) {
		m_Dirty = true;
	}
}
