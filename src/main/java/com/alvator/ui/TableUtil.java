package com.alvator.ui;

import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Table helpers.
 */
public class TableUtil {

	/**
	 * Fixes a narrow column to the width of its header text (from the bundle) plus padding.
	 */
	public static void setColumnWidth(JTable table, TableColumn column, ResourceBundle bundle, String headerKey, int pad) {
		int width = table.getFontMetrics(table.getTableHeader().getFont()).stringWidth(bundle.getString(headerKey)) + pad;
		column.setPreferredWidth(width);
		column.setMaxWidth(width);
	}
}
