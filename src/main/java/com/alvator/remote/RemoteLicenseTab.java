/*
 * Builds the message shown when no local license exists, choosing its wording by whether the
 * client appears connected to the server.
 */
package com.alvator.remote;

import com.alvator.arch.Elixir;
import com.alvator.arch.licence.LicenceTab;
import com.alvator.arch.licence.Product;
import com.alvator.util.StrBuffer;

public class RemoteLicenseTab extends LicenceTab {

	protected String getNotFoundMessage() {
		RemoteServerConfig config = (RemoteServerConfig)Elixir.get(IServerConfig.class);
		
		// Connection is judged by the server config having at least one MIME type; an empty list
		// selects the text for before connecting.
		boolean isConnected = config.getMimeTypes().size() > 0;
		
		StrBuffer sb = new StrBuffer();
		
		Product p = Elixir.get(Product.class);
		sb.append("No local license found: " + p.getLicenceName());
		if (!isConnected) {
			sb.append("\n\nUpon connection, a license may be obtainable from the server.");
			sb.append("\nIf you have a personal license, you can enter the location in the field below.");
		}
		else {
			sb.append("\n\nAlso, a license is not currently obtainable from the server.");
			sb.append("\n\nEither contact your Repertoire Server administrator,");
			sb.append("\nor enter the location of your personal license file in the field below.");
		}
		// The closing line is appended in both branches.
		sb.append("\nAlternatively, please contact sales@company.example to obtain a license.");
		
		return sb.toString();
	}
	
}
