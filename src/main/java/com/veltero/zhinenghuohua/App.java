/*
 * Initialises Fresco once when the process starts, then keeps this Application in a static field
 * that getInstance returns for app-wide use.
 */
package com.veltero.zhinenghuohua;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
    }
}
