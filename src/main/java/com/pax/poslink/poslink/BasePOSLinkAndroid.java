/*
 * Platform-independent step of Android start-up; it only forces the AppThread singleton to be
 * created on the calling thread.
 */
package com.pax.poslink.poslink;

import com.pax.poslink.util.AppThread;

public class BasePOSLinkAndroid {
    /**
     * Called from POSLinkAndroid.init on the main thread: creates the AppThread singleton there,
     * so its handler posts to the main looper.
     */
    public static void baseInit() {
        AppThread.getInstance();
    }
}
