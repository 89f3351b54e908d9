package com.veltero.zhinenghuohua;

import com.facebook.soloader.SoLoader;

/** Robolectric's application: Fresco's native loader has no library folder on the host. */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
