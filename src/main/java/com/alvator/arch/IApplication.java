package com.alvator.arch;

import java.awt.Image;

/**
 * The identity of the running application.
 */
public interface IApplication {

	String getTitle();

	Image getFrameIcon();
}
