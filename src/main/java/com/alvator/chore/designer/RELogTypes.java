/*
 * Colours log text by level: each line gets a colour chosen by its leading level word, and Kit
 * supplies an editor document built on these token types.
 */
package com.alvator.chore.designer;

import com.alvator.editor.EditorDocument;
import com.alvator.editor.RETypes;
import com.alvator.ui.StandardColor;

import java.util.regex.Pattern;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

public class RELogTypes extends RETypes {
	static public final String DEBUG	= "debug";
	static public final String INFO		= "info";
	static public final String WARN		= "warn";
	static public final String ERROR	= "error";
	
	public RELogTypes() {
		// INFO and WARN require a following space, while DEBUG and ERROR match any continuation.
		addTokenType(DEBUG, 	"^DEBUG.*$",		StandardColor.FOREST_GREEN);
		addTokenType(INFO, 		"^INFO .*$", 		StandardColor.STD_BLACK);
		addTokenType(WARN, 		"^WARN .*$",		StandardColor.STD_BLUE);
		addTokenType(ERROR, 	"^ERROR.*$",		StandardColor.STD_RED);
	}
	
	/**
	 * MULTILINE makes ^ and $ match at each line boundary, so every log line is matched on its own
	 * rather than the whole text.
	 */
	public java.util.regex.Pattern getPattern() {
		String expression = getExpression();
		
		return Pattern.compile(expression, Pattern.MULTILINE);
	}

	static public class Kit extends StyledEditorKit {
		@Override
        public Document createDefaultDocument() {
			return new EditorDocument(new RELogTypes());
        }
	}
}
