/*
 * Process-wide start-up. onCreate stores the instance for getInstance, initialises Fresco and
 * Firebase, then applies the stored HOME-guard setting through shieldHome, which later callers
 * also use to switch the guard. The receiver field is the only shared state, and synchronized
 * guards it.
 */
package com.order.pad;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.order.pad.receiver.HomeReceiver;
import com.order.pad.sp.SpImp;

/**
 * Application: starts Fresco (SimpleDraweeView images) and Firebase (push token and messages),
 * gives the services the application context, and keeps the HOME guard that App Setting stores.
 */
public class MyApp extends Application {
    private static MyApp instance;
    private HomeReceiver homeReceiver;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initialisers run, so code they reach can already call getInstance; it
        // returns null before onCreate.
        instance = this;
        Fresco.initialize(this);
        FirebaseApp.initializeApp(this);
        shieldHome(SpImp.getInstance(this).isShieldingHome());
    }

    /** Starts or stops the HOME and Recents guard; it is registered once, on the application context. */
    public synchronized void shieldHome(boolean on) {
        // Asking for the current state again does nothing. Unregistering needs the very object
        // that was registered, so the field keeps it until then.
        if (on && homeReceiver == null) {
            homeReceiver = new HomeReceiver();
            registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } else if (!on && homeReceiver != null) {
            unregisterReceiver(homeReceiver);
            homeReceiver = null;
        }
    }
}
