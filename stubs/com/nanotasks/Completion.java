// Stand-in for the nanotasks library (com.nanotasks), which no registry serves.
package com.nanotasks;

import android.content.Context;

/** Receives, on the main thread, what a {@link BackgroundWork} returned or threw. */
public interface Completion<T> {
    void onSuccess(Context context, T result);

    void onError(Context context, Exception e);
}
