/*
 * Treats a tap as a double tap when it comes under 500 ms after the last accepted tap, counted
 * app-wide.
 */
package com.veltero.zhinenghuohua.utils;

import android.os.SystemClock;

public class ClickUtils {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        long d = now - lastClickTime;
        if (0 < d && d < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
