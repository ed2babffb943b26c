/*
 * Puts SoLoader in test mode and clears FirebaseApp instances, both before super.onCreate(), so
 * the parent's start-up sees neither leftover state.
 */
package com.order.pad;

import com.facebook.soloader.SoLoader;
import com.google.firebase.FirebaseApp;

/**
 * The app under Robolectric: Fresco's native loader has no library folder here, so it runs in test mode,
 * and each test's new application starts its own FirebaseApp.
 */
public class TestApp extends MyApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        FirebaseApp.clearInstancesForTest();
        super.onCreate();
    }
}
