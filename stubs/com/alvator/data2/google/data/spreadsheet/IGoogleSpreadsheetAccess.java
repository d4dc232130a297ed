// Stand-in for the Google data module: the spreadsheet access interface the client implements.
package com.alvator.data2.google.data.spreadsheet;

import java.io.IOException;
import java.util.Set;

public interface IGoogleSpreadsheetAccess {

	void setConnection(String user, String pass, String spreadsheetURL, String docURL, boolean canCreate) throws IOException;

	void connect() throws IOException;

	Set<String> getSpreadsheetNames();

	Set<String> getWorksheetNames(String spreadsheetName);

	boolean createSpreadSheet(String spreadsheetName);

	String getURLParameters();
}
