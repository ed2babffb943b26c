/*
 * Wraps android.util.Log behind static switches that can be changed at runtime.
 */
package com.pax.commonlib.log;

import android.util.Log;

/**
 * Logcat output for the comm library, one switch per level.
 */
public class AppDebug {
    /**
     * Every switch starts true. They are plain static fields, so setting one to false silences
     * that level for the whole process.
     */
    public static boolean DEBUG_V = true;
    public static boolean DEBUG_D = true;
    public static boolean DEBUG_I = true;
    public static boolean DEBUG_W = true;
    public static boolean DEBUG_E = true;

    public static void d(String tag, String msg) {
        // The switch is read on each call, so a change applies from the next message on.
        if (DEBUG_D) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG_W) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG_E) {
            Log.e(tag, msg);
        }
    }
}
