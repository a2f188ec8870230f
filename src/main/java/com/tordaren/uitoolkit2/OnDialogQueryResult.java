package com.tordaren.uitoolkit2;

/**
 * Answer of a dialog with a text field: whether it was confirmed, and the text entered.
 */
public interface OnDialogQueryResult {
    boolean OnDialogResult(boolean ok, String input);
}
