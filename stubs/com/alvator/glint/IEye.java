// Stand-in for the Glint viewer module: a rendered document.
package com.alvator.glint;

public interface IEye {
}
