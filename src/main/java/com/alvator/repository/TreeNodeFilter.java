package com.alvator.repository;

/**
 * Decides which nodes a repository tree shows.
 */
public interface TreeNodeFilter {

	boolean accept(TreeNode node);
}
