/*
 * Keeps the running Application in a static field so code without a screen can reach the
 * application context.
 */
package com.lornelix;

import android.app.Application;
import android.content.Context;

/**
 * The application object; gives code without a screen the application context.
 */
public class MyApp extends Application {
    private static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * instance is set only in onCreate, so this works only after the application has been created.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
