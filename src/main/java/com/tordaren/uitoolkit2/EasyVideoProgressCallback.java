/*
 * Callback reporting video playback position and total duration, both in milliseconds.
 */
package com.tordaren.uitoolkit2;

public interface EasyVideoProgressCallback {
    void onVideoProgressUpdate(int currentPositionMillis, int totalDurationMillis);
}
