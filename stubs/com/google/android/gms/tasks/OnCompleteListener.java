// Stand-in for Google Play Services tasks (com.google.android.gms.tasks), which no open registry serves.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

/** Told on the main thread when a {@link Task} has finished. */
public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
