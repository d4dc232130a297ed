package com.alvator.graphics.font;

/**
 * Makes the font measurers a renderer lays text out with (the client does not lay out reports itself).
 */
public interface IFontMeasurerFactory {
}
