package com.alvator.repository;

import com.alvator.v2.repository.FileObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checks of a paste of repository files into a folder.
 */
public class PasteUtil {

	/**
	 * The files that can be pasted into parent: not parent itself nor a folder above it.
	 */
	public static List<FileObject> checkSanity(FileObject parent, Set<FileObject> files, INotifier notifier) {
		List<FileObject> result = new ArrayList<FileObject>();
		for (FileObject fo : files) {
			if (isAncestor(fo, parent)) {
				notifier.cantPasteIntoItself(fo);
			} else {
				result.add(fo);
			}
		}
		return result;
	}

	/**
	 * New names ("Copy of x", "Copy (2) of x" ...) for the files copied into their own folder.
	 */
	public static Map<FileObject, String> buildAliases(FileObject parent, List<FileObject> files) {
		Map<FileObject, String> aliases = new HashMap<FileObject, String>();
		for (FileObject fo : files) {
			if (fo.getParent() == parent) {
				String alias = "Copy of " + fo.getName();
				for (int i = 2; parent.getChild(alias) != null; i++) {
					alias = "Copy (" + i + ") of " + fo.getName();
				}
				aliases.put(fo, alias);
			}
		}
		return aliases;
	}

	/**
	 * True when parent already holds a file of the name of one of files.
	 */
	public static boolean overwrite(FileObject parent, List<FileObject> files) {
		for (FileObject fo : files) {
			if (parent.getChild(fo.getName()) != null) {
				return true;
			}
		}
		return false;
	}

	private static boolean isAncestor(FileObject fo, FileObject child) {
		for (FileObject p = child; p != null; p = p.getParent()) {
			if (p == fo) {
				return true;
			}
		}
		return false;
	}
}
