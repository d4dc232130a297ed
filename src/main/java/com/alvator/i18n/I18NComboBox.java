/*
 * Shows translated names while callers read and set the selection by id. buildModel pairs each id
 * with the bundle text of the key at the same index.
 */
package com.alvator.i18n;

import java.util.ResourceBundle;

import javax.swing.JComboBox;

/**
 * A combo box of ids shown by their translated names.
 */
public class I18NComboBox extends JComboBox<I18NName> {

	public I18NComboBox(I18NName[] model) {
		super(model);
	}

	/**
	 * ids and keys pair by index, so keys needs at least ids.length entries; a key missing from
	 * the bundle throws MissingResourceException.
	 */
	public static I18NName[] buildModel(String[] ids, ResourceBundle bundle, String[] keys) {
		I18NName[] names = new I18NName[ids.length];
		for (int i = 0; i < ids.length; i++) {
			names[i] = new I18NName(ids[i], bundle.getString(keys[i]));
		}
		return names;
	}

	/**
	 * The entry with this id, or null.
	 */
	public I18NName lookup(String id) {
		for (int i = 0; i < getItemCount(); i++) {
			// A linear scan where the first match wins if ids repeat.
			if (getItemAt(i).getId().equals(id)) {
				return getItemAt(i);
			}
		}
		return null;
	}

	public String getSelectedId() {
		I18NName n = (I18NName) getSelectedItem();
		return n == null ? null : n.getId();
	}

	public void setSelectedId(String id) {
		// An unknown id passes null, which clears the selection.
		setSelectedItem(lookup(id));
	}
}
