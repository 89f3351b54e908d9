/*
 * Reads and writes strings in the app's private "config" preferences, fetched through the App
 * instance on each call; writes use apply, so the disk write happens asynchronously.
 */
package com.veltero.zhinenghuohua.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltero.zhinenghuohua.App;

public class SharedPreferenceUtil {

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }
}
