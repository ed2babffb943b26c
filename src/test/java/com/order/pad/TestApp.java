package com.order.pad;

import com.facebook.soloader.SoLoader;

/** The app under Robolectric: Fresco's native loader has no library folder here, so it runs in test mode. */
public class TestApp extends MyApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
