// Stand-in for Google Play Services tasks (com.google.android.gms.tasks), which no open registry serves.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/** An already finished operation: a result, or the exception it failed with. */
public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Like the real one, the listener runs later on the main thread, never inside this call. */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public TResult getResult() {
        return result;
    }
}
