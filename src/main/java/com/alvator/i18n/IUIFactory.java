package com.alvator.i18n;

/**
 * The factory of localized user interface parts, registered with the container.
 */
public interface IUIFactory {
}
