package com.tordaren.uitoolkit2;

/**
 * Told by TopBar and BottomBar which of their buttons was pressed.
 */
public interface OnBarSelectPage {
    /**
     * viewId is the id of the button view that was pressed.
     */
    void onBarSelectPage(int viewId);
}
