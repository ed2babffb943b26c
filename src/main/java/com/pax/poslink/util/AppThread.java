/*
 * Posts work to the main thread through a lazily created singleton. Its Handler exists only if the
 * object was built on the main thread.
 */
package com.pax.poslink.util;

import android.os.Handler;
import android.os.Looper;

public class AppThread {
    private static AppThread instance;
    private Handler handler = null;

    public static synchronized AppThread getInstance() {
        if (instance == null) {
            instance = new AppThread();
        }
        return instance;
    }

    /**
     * Handler() binds to the current looper, which is the main one here. Since getInstance caches
     * the first instance, a first call made off the main thread leaves handler null for good, and
     * every later post throws.
     */
    public AppThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handler = new Handler();
        }
    }

    public void runOnUiThread(Runnable runnable) {
        if (handler == null) {
            throw new IllegalThreadStateException("Your POSLink does not init on main thread.");
        }

        handler.post(runnable);
    }

    public void runOnUiThreadDelay(Runnable runnable, long delay) {
        if (handler == null) {
            throw new IllegalThreadStateException("Your POSLink does not init on main thread.");
        }

        handler.postDelayed(runnable, delay);
    }
}
