package com.alvator.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts external programs.
 */
public class RuntimeEx {

	/**
	 * Runs a command line; double-quoted parts stay one argument.
	 */
	public static Process exec(String command) throws IOException {
		return exec(command, null);
	}

	/**
	 * Runs a command line; double-quoted parts stay one argument, and file, when not null, takes the place of each %s
	 * within the argument that holds it.
	 */
	public static Process exec(String command, String file) throws IOException {
		// Example: 'viewer "%s" -x' with file "a b.txt" gives [viewer, a b.txt, -x]. Quotes are
		// dropped, and runs of spaces split once.
		List<String> args = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		for (char c : command.toCharArray()) {
			// An unmatched quote keeps the rest of the line as one argument.
			if (c == '"') {
				quoted = !quoted;
			} else if (Character.isWhitespace(c) && !quoted) {
				if (sb.length() > 0) {
					args.add(sb.toString());
					sb.setLength(0);
				}
			} else {
				sb.append(c);
			}
		}
		if (sb.length() > 0) {
			args.add(sb.toString());
		}
		// The file is substituted after splitting, so spaces in it never split it.
		for (int i = 0; file != null && i < args.size(); i++) {
			args.set(i, args.get(i).replace("%s", file));
		}
		// No shell is involved, and an empty command gives an empty list, which
		// ProcessBuilder.start rejects.
		return new ProcessBuilder(args).start();
	}
}
