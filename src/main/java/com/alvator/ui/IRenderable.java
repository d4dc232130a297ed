package com.alvator.ui;

/**
 * An object shown in lists by its name.
 */
public interface IRenderable {

	String getName();
}
