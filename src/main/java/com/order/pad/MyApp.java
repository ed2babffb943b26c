package com.order.pad;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;

/**
 * Application: starts Fresco (SimpleDraweeView images) and Firebase (push token and messages),
 * and gives the services the application context.
 */
public class MyApp extends Application {
    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        FirebaseApp.initializeApp(this);
    }
}
