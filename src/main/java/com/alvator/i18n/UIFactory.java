package com.alvator.i18n;

/**
 * The default factory of localized user interface parts.
 */
public class UIFactory implements IUIFactory {
}
