package com.example.heikoschffel.test;

import android.app.Application;

/**
 * The app's Application class (named in the manifest); keeps the application context for code
 * that has no activity at hand.
 */
public class Context extends Application {
    private static android.content.Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static android.content.Context getAppContext() {
        return appContext;
    }
}
