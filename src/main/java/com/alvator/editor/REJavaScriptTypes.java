/*
 * Defines JavaScript comment, string and keyword tokens with their colours. Kit gives each new
 * document its own instance of these types.
 */
package com.alvator.editor;

import com.alvator.ui.StandardColor;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

/**
 * JavaScript tokens: comments, strings and keywords.
 */
public class REJavaScriptTypes extends RETypes {

	public REJavaScriptTypes() {
		// Comments are added first, so at a position where both could match, a comment is chosen
		// before a string.
		addTokenType("comment", "//[^\\n]*|/\\*(?s:.*?)\\*/", StandardColor.FOREST_GREEN);
		// Strings allow backslash escapes but end at a newline, so they never span lines.
		addTokenType("string", "\"(?:\\\\.|[^\"\\\\\\n])*\"|'(?:\\\\.|[^'\\\\\\n])*'", StandardColor.STD_RED);
		addTokenType("keyword", "\\b(?:break|case|catch|continue|default|delete|do|else|false|finally|for|function"
				+ "|if|in|instanceof|new|null|return|switch|this|throw|true|try|typeof|var|void|while|with)\\b",
				StandardColor.STD_BLUE);
	}

	public static class Kit extends StyledEditorKit {

		private static final long serialVersionUID = 1L;

		public Document createDefaultDocument() {
			// Builds new token types for each document it creates.
			return new EditorDocument(new REJavaScriptTypes());
		}
	}
}
