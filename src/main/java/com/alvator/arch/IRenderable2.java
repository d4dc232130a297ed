package com.alvator.arch;

/**
 * An object that names itself for display.
 */
public interface IRenderable2 {

	String getRenderableName();
}
