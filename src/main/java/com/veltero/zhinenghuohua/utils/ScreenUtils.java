/*
 * Converts dp to pixels, rounding to the nearest pixel: 8 dp at density 1.5 gives 12 px.
 */
package com.veltero.zhinenghuohua.utils;

import android.content.Context;

public class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
