package com.alvator.ui.property;

/**
 * Renders and edits the values of one type of property in the property sheets.
 */
public interface IPropertyRenderer {
}
