/*
 * Stored as each bound button's tag; onClick reads it back to choose the callback.
 */
package com.privenix.materialdialogs;

/**
 * The three buttons of a {@link MaterialDialog}, handed to its button callbacks.
 */
public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
