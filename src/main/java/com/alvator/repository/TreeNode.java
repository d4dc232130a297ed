package com.alvator.repository;

import com.alvator.arch.IAdaptable;

/**
 * A node of a repository tree; getAdapter(IAdaptable.class) gives its file object.
 */
public interface TreeNode extends IAdaptable {
}
