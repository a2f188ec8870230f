// Stand-in for the nanotasks library (com.nanotasks), which no registry serves.
package com.nanotasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * Runs a {@link BackgroundWork} on a background executor and hands its result or exception to the
 * {@link Completion} on the main thread, unless the context has gone away meanwhile.
 */
public final class Tasks {

    private Tasks() {
    }

    public static <T> void executeInBackground(Context context, BackgroundWork<T> backgroundWork, Completion<T> completion) {
        executeInBackground(context, backgroundWork, completion, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static <T> void executeInBackground(Context context, BackgroundWork<T> backgroundWork, Completion<T> completion, Executor executor) {
        // Held weakly so that pending work does not keep a closed screen alive.
        final WeakReference<Context> ref = new WeakReference<>(context);
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Runnable callback;
            try {
                T result = backgroundWork.doInBackground();
                callback = () -> {
                    Context c = alive(ref);
                    if (c != null) completion.onSuccess(c, result);
                };
            } catch (Exception e) {
                callback = () -> {
                    Context c = alive(ref);
                    if (c != null) completion.onError(c, e);
                };
            }
            if (completion != null) main.post(callback);
        });
    }

    /** The context, or null when it is gone or is an activity that is finishing or destroyed. */
    private static Context alive(WeakReference<Context> ref) {
        Context c = ref.get();
        if (c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed())) {
            return null;
        }
        return c;
    }
}
