/*
 * Shows help by launching the external program registered for "text/html", pointed at the server's
 * "help/index.html". If the client cannot connect, show first asks for connection details with a
 * dialog, applies them to the HTTP client and connects the remote repository explorer. A missing
 * or empty launch command, or a failed launch, is reported to the user and opens the MIME editor
 * for that type. No help window is tracked, so hide does nothing and isShowing is always false.
 */
package com.alvator.remote;

import com.alvator.arch.Elixir;
import com.alvator.arch.IHelpManager;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.http.ElxHttpClient;
import com.alvator.i18n.I18NUtil;
import com.alvator.repository.remote.RemoteRepositoryExplorer;
import com.alvator.util.RuntimeEx;
import com.alvator.util.StringUtil;
import com.alvator.wizard.renderer.RendererWizard;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Remote help manager implementation
 */
public class RemoteHelpManager implements IHelpManager {

	/*
	 *  (non-Javadoc)
	 * @see com.alvator.arch.IHelpManager#isHelpAvailable()
	 */
	public boolean isHelpAvailable() {
		// Help is reported available even when no server connection exists yet, because show can
		// establish one.
		return true;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.alvator.arch.IHelpManager#hide()
	 */
	public void hide() {
	}

	/*
	 *  (non-Javadoc)
	 * @see com.alvator.arch.IHelpManager#isShowing()
	 */
	public boolean isShowing() {
		return false;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.alvator.arch.IHelpManager#show()
	 */
	public void show() {
		ElxHttpClient client = Elixir.get(ElxHttpClient.class);
		// makeConnection runs only when the client cannot already connect. If the dialog is
		// cancelled, no browser is launched.
		if (client.canConnect() || makeConnection(client)) {
			showBrowserHelp(client);
		}
	}

	private boolean makeConnection(ElxHttpClient client) {
		ConnectionDialog dlg = new ConnectionDialog();
		// The dialog's result is read right after construction, so it must be complete when the
		// constructor returns.
		if (dlg.isOk()) {
			client.setHost(dlg.getHost(), dlg.getPort(), dlg.isSecure(), dlg.getUser(), dlg.getPassword());
			
			RemoteRepositoryExplorer re = (RemoteRepositoryExplorer)Elixir.get(RepositoryExplorer.class);
			// The repository explorer is connected too, so that it works against the newly chosen
			// server.
			re.connect();
			
			return true;
		}
		return false;
	}

	private void showBrowserHelp(ElxHttpClient client) {
		IMIMEManager mm = Elixir.get(IMIMEManager.class);
		
		MIMEEntry entry = mm.getEntryForMIMEType("text/html");
		if (entry != null) {
			String command = entry.getLaunchCommand();
			if (StringUtil.notEmpty(command)) {
				String url = client.getServerURL() + "help/index.html";
				// Every "%s" in the registered command is replaced with the help URL. For example,
				// "browser %s" becomes "browser " followed by the server URL and
				// "help/index.html".
				command = StringUtil.findAndReplace(command, "%s", url);
				m_Log.info("Activating text/html using " + command);
				exec(command, "text/html");
			}
			else {
				// This branch and the one for a missing entry behave the same way: the user gets
				// an error and can register a program in the MIME editor.
				Elixir.userError(I18NUtil.getString(I18N.REMOTE, "MIME_TYPE.ERROR_UNKNOWN_MIME_TYPE", new Object[] { "text/html" }));
				RendererWizard.openMIMEEditor("text/html");
			}
		}
		else {
			Elixir.userError(I18NUtil.getString(I18N.REMOTE, "MIME_TYPE.ERROR_UNKNOWN_MIME_TYPE", new Object[] { "text/html" }));
			RendererWizard.openMIMEEditor("text/html");
		}
	}

	protected void exec(String s, String mimeType) {
		try {
			RuntimeEx.exec(s);
		}
		catch (IOException ex) {
			// A launch failure names the attempted command in the error, then opens the editor for
			// the MIME type passed in.
			String msg = I18NUtil.getString(I18N.REMOTE, "MIME_TYPE.ERROR_CANT_LAUNCH_PROGRAM", new Object[] { s });
			Elixir.error(msg, ex);
			RendererWizard.openMIMEEditor(mimeType);
		}
	}
	
	private static final Logger m_Log = Logger.getLogger(RemoteHelpManager.class);
} // End RemoteHelpManager
