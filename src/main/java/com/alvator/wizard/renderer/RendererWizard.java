package com.alvator.wizard.renderer;

import com.alvator.arch.Elixir;
import com.alvator.arch.mime.MIMEEditor;

/**
 * Entry to the editor of the programs that render (open) each MIME type.
 */
public class RendererWizard {

	/**
	 * Opens the MIME editor on the given type, so that the user can set its program.
	 */
	public static void openMIMEEditor(String mimeType) {
		Elixir.get(MIMEEditor.class).edit(mimeType);
	}
}
