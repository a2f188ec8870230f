/*
 * Declares the navigation a hosted screen asks of its activity: show a screen by id, as the new
 * root or with shared views, go back with or without a bundle, and show or hide progress.
 */
package com.tordaren.uitoolkit2;

import android.os.Bundle;

/**
 * Navigation calls a hosted fragment makes on its activity.
 */
public interface OnShowFragment {
    void onShowFragment(int id, boolean animate, Bundle param, boolean replace);

    void onShowFragment(int id, boolean animate, Bundle param, boolean replace, ShareElements elements);

    void onRestoreFragment(int index, Bundle param);

    void onPauseFragment(int index);

    void onGoBack();

    void onGoBack(Bundle param);

    void onShowProgress(boolean show);
}
