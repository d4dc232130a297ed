/*
 * Gives an editor kit that adds no token colouring.
 */
package com.alvator.editor;

import javax.swing.text.StyledEditorKit;

/**
 * Plain text: no tokens.
 */
public class REPlain {

	public static class Kit extends StyledEditorKit {

		private static final long serialVersionUID = 1L;
	}
}
